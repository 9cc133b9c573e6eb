package %package%;

%loop imports as imp%import %imp%.*;
%end%
/**
 * Plain holder for the template data; every field may be null and is stored as given.
 */
public class %class% implements %dataType% {
%loop variables as var%
    private %var.type% %var.name%;

    @Override
    public %var.type% get%var.capitalizedName%() {
        return %var.name%;
    }

    public void set%var.capitalizedName%(%var.type% %var.name%) {
        this.%var.name% = %var.name%;
    }
%end%
    public %class%(%loop variables as var : info%%if info.isFirstRow == false%, %end%%var.type% %var.name%%end%) {
%loop variables as var%        this.%var.name% = %var.name%;
%end%    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{%class%=>");
%loop variables as var%        sb.append("%var.name%=");
        sb.append(%var.name%);
        sb.append(";");
%end%        sb.append("}");
        return sb.toString();
    }
}
