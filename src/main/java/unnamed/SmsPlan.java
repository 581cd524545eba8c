/*
 * Holds one SMS payment plan, filled once by SmsPlanLoader.load and read only through getters: how
 * many messages, the price of each, where and what to send, an optional free message and a footer.
 */
package unnamed;

// One SMS payment plan: what GameUnlockForm shows and sends.
public final class SmsPlan {
  /**
   * Total fee divided by price in SmsPlanLoader.load, so fee 4 at price 2 gives 2.
   */
  private int count;
  private int price;
  private String number;
  private String content;
  private String freeNumber;
  private String freeText;
  private String footer;

  SmsPlan(int count, int price, String number, String content, String freeNumber, String freeText, String footer) {
    this.count = count;
    this.price = price;
    this.number = number;
    this.content = content;
    this.freeNumber = freeNumber;
    this.freeText = freeText;
    this.footer = footer;
  }

  public int getCount() {
    return count;
  }

  public int getPrice() {
    return price;
  }

  public String getNumber() {
    return number;
  }

  public String getContent() {
    return content;
  }

  public String getFreeNumber() {
    return freeNumber;
  }

  /**
   * Null when the plan line's fifth field is empty.
   */
  public String getFreeText() {
    return freeText;
  }

  public String getFooter() {
    return footer;
  }
}
