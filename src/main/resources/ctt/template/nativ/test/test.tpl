HEADER:{Interface: {
var : String
files : File[]
strings : Collection<String>
cron : ixdeLia.cron.CronTab
}}
%var%
Hallo Welt%if var == 'test'%true%else%false%end%
%loop files as file%%file%%end%
%loop strings%%class%%end%

%loop cron.cronEntries as entry : loop%
	%loop files as file : innerLoop%
	%file%
	%end%
	
%end%
%set nine 9%
%set yes true%