package ctt.template.parser.header;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixdeLia.io.IOUtil;

/**
 * Reads headers
 */
public class HeaderReader implements HeaderAware {

     /**
      * The header counts only at the very start of the input; it ends at the brace that closes
      * its own, so sections such as "Interface: { ... }" may nest one level inside it.
      */
     private Pattern headerPatterns = Pattern.compile("\\AHEADER:\\{((?:[^{}]|\\{[^{}]*\\})*)\\}");
     private boolean foundHeader = false;
     private String template = "";
     private Header header;

     public HeaderReader(InputStream is) throws IOException, ParseException {
          init(IOUtil.readFullyToString(is));
     }

     public HeaderReader(Reader is) throws IOException, ParseException {
          init(IOUtil.readFully(is));
     }

     public HeaderReader(String string) throws ParseException {
          init(string);
     }

     /**
      * Public and re-runnable; each call replaces what an earlier one found.
      */
     public void init(String s) throws ParseException {
          Matcher m = headerPatterns.matcher(s);
          // A header elsewhere than at the start is left in the template as ordinary text.
          if (m.find()) {

               String header = m.group(1);
               foundHeader = true;
               this.header = new DefaultHeader(header);

               // Removes the header block; only the first match exists because of the start
               // anchor.
               template = m.replaceFirst("");

               // drop the rest of the line following the header
               int idx = template.indexOf("\n");
               if (idx != -1) {
                    // If the newline is the last character nothing remains, so the template
                    // becomes empty.
                    if (idx + 1 < template.length()) {
                         template = template.substring(idx + 1);
                    } else {
                         template = "";
                    }
               }
          } else {
               // An empty header text is used so getHeader never returns null.
               this.header = new DefaultHeader("");
               foundHeader = false;
               template = s;
          }
     }

     @Override
     public boolean containsHeader() {
          return foundHeader;
     }

     @Override
     public Header getHeader() throws IOException {
          return header;
     }

     @Override
     public String getTemplateWithoutHeader() {
          return template;
     }
}
