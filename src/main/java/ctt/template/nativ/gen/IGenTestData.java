/*
 * Read-only access to the four values GenTestTemplate renders: a string, files, strings and a
 * CronTab.
 */
package ctt.template.nativ.gen;

import java.io.File;
import java.util.Collection;

import ixdeLia.cron.CronTab;

public interface IGenTestData {

    public String getVar();

    public File[] getFiles();

    public Collection<String> getStrings();

    public CronTab getCron();
}
