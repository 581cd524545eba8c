/*
 * Loads the whole resource as UTF-8 text, then scans it line by line for the first line whose key
 * matches the four joined codes. That line is split on '|' into six fields and turned into an
 * SmsPlan. If the resource is absent or no line matches, load throws IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

// Reads a plan from /sms_plans.txt: one line a plan, its fields split by '|'.
public final class SmsPlanLoader {
  public static SmsPlan load(String code1, String code2, String code3, String code4, String fee) throws IOException {
    // The key is the plain join of the codes: "592", "019", "00", "001" give "59201900001".
    String content = code1 + code2 + code3 + code4;
    InputStream in = SmsPlanLoader.class.getResourceAsStream("/sms_plans.txt");
    if (in == null)
      throw new IOException("/sms_plans.txt is missing");
    Reader reader = new InputStreamReader(in, "UTF-8");
    StringBuffer text = new StringBuffer();
    int ch;
    while ((ch = reader.read()) != -1)
      text.append((char)ch);
    reader.close();

    // The extra '\n' lets the indexOf loop also reach a last line that has no line break of its
    // own.
    String all = text.append('\n').toString();
    int start = 0;
    for (int end = all.indexOf('\n'); end >= 0; start = end + 1, end = all.indexOf('\n', start)) {
      String line = all.substring(start, end).trim();
      if (!line.startsWith(content + "|"))
        continue;
      // Field 0 is the key, then price, number, free number, free text and footer; text after a
      // sixth '|' is dropped.
      String[] fields = new String[6];
      int from = 0;
      for (int i = 0; i < fields.length; i++) {
        int to = line.indexOf('|', from);
        if (to < 0)
          to = line.length();
        fields[i] = line.substring(from, to);
        from = to + 1;
      }
      int price = Integer.parseInt(fields[1]);
      String freeText = fields[4].length() == 0 ? null : fields[4];
      // Integer division: fee "4" at price 2 gives a count of 2. A non-numeric field throws
      // NumberFormatException, and a price of 0 throws ArithmeticException.
      return new SmsPlan(Integer.parseInt(fee) / price, price, fields[2], content, fields[3], freeText, fields[5]);
    }
    throw new IOException("no SMS plan " + content);
  }
}
