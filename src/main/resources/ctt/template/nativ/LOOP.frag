%indent%{
%indent%    Collection<%itemtype%> %pref%col_ = safeToCollection(%getter%);
%indent%    int %pref%currentRow_ = 0;
%indent%    int %pref%size_ = %pref%col_.size();
%indent%    for (%itemtype% %pref%item_ : %pref%col_) {
%if ? token.loopName%%indent%        LoopInfo %token.loopName% = new LoopInfo(%pref%currentRow_, %pref%size_);
%end%%if ? token.inName%%indent%        %itemtype% %token.inName% = %pref%item_;
%end%%indent%        %pref%currentRow_++;
