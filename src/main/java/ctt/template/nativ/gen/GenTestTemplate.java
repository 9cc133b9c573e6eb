/*
 * Writes an IGenTestData to a Writer as fixed text with values in between. In order it writes var,
 * then "true" or "false" depending on an Operator.EQ test against "test", then each file, then the
 * class of each string, then for each CronTab entry a full pass over the files. The private
 * getters read every value from the data held by the superclass, which the one-argument
 * constructor supplies. Through safeToString and safeToCollection, null values become empty text
 * or empty loops instead of exceptions.
 */
package ctt.template.nativ.gen;

import ctt.template.nativ.CompiledTemplate;
import ctt.template.nativ.LoopInfo;
import ctt.template.parser.impl.Operator;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;

import ixdeLia.cron.CronTab;
import ixdeLia.cron.CronTabEntry;

public final class GenTestTemplate extends CompiledTemplate<IGenTestData> {

    public GenTestTemplate(IGenTestData data) {
        super(data);
    }

    public GenTestTemplate() {
    }

    @Override
    public void fillTemplate(Writer __w_) throws IOException {
        __w_.append(safeToString(getVar() != null ? getVar() : null)); 
        __w_.append("\r\nHallo Welt"); 
        // The result of Operator.EQ on var and the literal "test" decides which of the two words
        // is written.
        if (Operator.EQ.perform(getVar() != null ? getVar() : null, "test")) { 
            __w_.append("true"); 
        } else { 
            __w_.append("false"); 
        } 
        __w_.append("\r\n"); 
        {
            // The File array is wrapped by Arrays.asList inside safeToCollection, and a null array
            // becomes an empty list.
            Collection<File> __col_ = safeToCollection(getFiles() != null ? getFiles() : null); 
            int __currentRow_ = 1;
            __col_.size();
            for (File __item_ : __col_) {
                File file = __item_;
                __currentRow_++;
                __w_.append(safeToString(file != null ? file : null)); 
            } 
        }
        __w_.append("\r\n"); 
        {
            Collection<String> __col_ = safeToCollection(getStrings() != null ? getStrings() : null); 
            int __currentRow_ = 1;
            __col_.size();
            for (String __item_ : __col_) {
                __currentRow_++;
                // Writes each element's class rather than its text, so a non-null String gives
                // "class java.lang.String" and a null element gives "".
                __w_.append(safeToString(__item_ != null ? __item_.getClass() != null ? __item_.getClass() : null : null)); 
            } 
        }
        __w_.append("\r\n"); 
        __w_.append("\r\n"); 
        {
            // If cron or its entry collection is null, this loop runs zero times and writes
            // nothing for the cron block.
            Collection<CronTabEntry> __col_ = safeToCollection(getCron() != null ? getCron().getCronEntries() != null ? getCron().getCronEntries() : null : null); 
            int __currentRow_ = 1;
            int __size_ = __col_.size();
            for (CronTabEntry __item_ : __col_) {
                // The row passed is one ahead of the counter; with three entries, the LoopInfo
                // objects get rows 2, 3 and 4, each with size 3.
                LoopInfo loop = new LoopInfo(__currentRow_ + 1, __size_);
                CronTabEntry entry = __item_;
                __currentRow_++;
                __w_.append("\r\n\t"); 
                {
                    // Reads the files again on every outer pass, so two cron entries and three
                    // files give six file lines.
                    Collection<File> ___col_ = safeToCollection(getFiles() != null ? getFiles() : null); 
                    int ___currentRow_ = 1;
                    int ___size_ = ___col_.size();
                    for (File ___item_ : ___col_) {
                        LoopInfo innerLoop = new LoopInfo(___currentRow_ + 1, ___size_);
                        File file = ___item_;
                        ___currentRow_++;
                        __w_.append("\r\n\t"); 
                        __w_.append(safeToString(file != null ? file : null)); 
                        __w_.append("\r\n\t"); 
                    } 
                }
                __w_.append("\r\n\t"); 
                __w_.append("\r\n"); 
            } 
        }
        __w_.append("\r\n"); 
        new Long(9L); 
        __w_.append("\r\n"); 
        new Boolean(true); 
        // Flushes but does not close the writer, which stays owned by the caller.
        __w_.flush();
    }

    /**
     * Maps null to "" so that absent values write nothing.
     */
    private String safeToString(Object o) {
        return o != null ? o.toString() : "";
    }

    /**
     * Accepts only null, an Object[] or a Collection; a primitive array or any other object throws
     * IllegalArgumentException.
     */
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

    private String getVar() {
        return super.getData().getVar();
    }

    private File[] getFiles() {
        return super.getData().getFiles();
    }

    private Collection<String> getStrings() {
        return super.getData().getStrings();
    }

    private CronTab getCron() {
        return super.getData().getCron();
    }

}
