package %package%;

%loop imports as imp%import %imp%.*;
%end%
import ctt.template.nativ.CompiledTemplate;
import ctt.template.nativ.LoopInfo;
import ctt.template.parser.impl.Operator;

/**
 * Writes the template output to a writer; a null value renders as empty text or an empty loop.
 */
public final class %class% extends CompiledTemplate<%dataType%> {

    public %class%(%dataType% data) {
        super(data);
    }

    public %class%() {
    }

    @Override
    public void fillTemplate(Writer __w_) throws IOException {
%body%        __w_.flush();
    }

    private String safeToString(Object o) {
        return o != null ? o.toString() : "";
    }

    private Collection safeToCollection(Object o) {
        if (o == null) {
            o = new Object[0];
        }
        if (o instanceof Object[]) {
            return Arrays.asList((Object[]) o);
        }
        if (o instanceof Collection) {
            return (Collection) o;
        }
        throw new IllegalArgumentException(o + " not of array or collection");
    }
%loop variables as var%
    private %var.type% get%var.capitalizedName%() {
        return super.getData().get%var.capitalizedName%();
    }
%end%}
