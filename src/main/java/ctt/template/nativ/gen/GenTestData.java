/*
 * Holds the four values GenTestTemplate renders: a string, a File array, a string collection and a
 * CronTab. The constructor sets all four, and each setter replaces one. toString writes them as
 * "{GenTestData=>var=...;files=...;strings=...;cron=...;}".
 */
package ctt.template.nativ.gen;

import java.io.File;
import java.util.Collection;

import ixdeLia.cron.CronTab;

public class GenTestData implements IGenTestData {

    private String var;

    @Override
    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }
    private File[] files;

    @Override
    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }
    private Collection<String> strings;

    @Override
    public Collection<String> getStrings() {
        return strings;
    }

    public void setStrings(Collection<String> strings) {
        this.strings = strings;
    }
    private CronTab cron;

    @Override
    public CronTab getCron() {
        return cron;
    }

    public void setCron(CronTab cron) {
        this.cron = cron;
    }

    /**
     * Keeps the array and collection references as passed, without copying them, so later changes
     * by the caller show through the getters.
     */
    public GenTestData(String var, File[] files, Collection<String> strings, CronTab cron) {

        this.var = var;
        this.files = files;
        this.strings = strings;
        this.cron = cron;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{GenTestData=>");
        sb.append("var=");
        sb.append(var);
        sb.append(";");
        sb.append("files=");
        // StringBuilder.append(Object) uses the array's own toString, which gives its type and
        // hash code rather than the file names.
        sb.append(files);
        sb.append(";");
        sb.append("strings=");
        sb.append(strings);
        sb.append(";");
        sb.append("cron=");
        sb.append(cron);
        sb.append(";");
        sb.append("}");
        return sb.toString();
    }
}
