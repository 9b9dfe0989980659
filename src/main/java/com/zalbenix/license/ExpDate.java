package com.zalbenix.license;

/**
 * Expiry date of a licence key: an {@link ExpiryDate} that may be left
 * unset (no-argument constructor, or all zero arguments).
 */
public class ExpDate extends ExpiryDate
{
  /**
   * Creates an unset date.
   */
  public ExpDate()
  {
    super();
  }

  /**
   * Creates the given date; all zero arguments leave it unset.
   * @throws NumberFormatException if the date is out of range
   */
  public ExpDate(int year, int month, int day) throws NumberFormatException
  {
    super(year, month, day);
  }

  /**
   * @return true if the date is set
   */
  public boolean isSet()
  {
    return isValid();
  }
}
