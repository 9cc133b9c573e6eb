/*
 * Uses HeaderReader to split a template's leading header from its body, then tokenizes only the
 * body with DefaultParser. The header stays available through the HeaderAware methods, which pass
 * straight to the reader. parse runs in the constructor, and each later call replaces both the
 * reader and the token stream.
 */
package ctt.template.parser.header;

import ctt.template.parser.DefaultParser;
import ctt.template.parser.TokenStream;
import ctt.template.parser.impl.HeaderAwareParser;

import java.io.IOException;
import java.text.ParseException;

public class HeaderParser implements HeaderAwareParser<String> {

     private TokenStream templateTokens;
     private HeaderReader headerReader;

     public HeaderParser(String template, String delim) throws ParseException {
          parse(template, delim);
     }

     @Override
     public void parse(String template, String delimiter) throws ParseException {
          headerReader = new HeaderReader(template);
          String woHeader = headerReader.getTemplateWithoutHeader();
          // Only the text left after stripping is tokenized, so the header block never reaches the
          // template parser.
          templateTokens = new DefaultParser(woHeader, delimiter).getTokenStream();
     }

     @Override
     public TokenStream getTokenStream() {
          if (templateTokens == null) {
               throw new IllegalStateException("Must call parse() before getting token stream");
          }

          return templateTokens;
     }

     @Override
     public boolean containsHeader() {
          return headerReader.containsHeader();
     }

     @Override
     public Header getHeader() throws IOException {
          return headerReader.getHeader();
     }

     @Override
     public String getTemplateWithoutHeader() {
          return headerReader.getTemplateWithoutHeader();
     }
}
