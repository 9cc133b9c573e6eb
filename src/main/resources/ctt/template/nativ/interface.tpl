package %package%;

%loop imports as imp%import %imp%.*;
%end%
/**
 * Values a template of this data type reads; each getter may return null.
 */
public interface %dataType% {
%loop variables as var%
    public %var.type% get%var.capitalizedName%();
%end%}
