/*
 * Holds an optional expiry date as year, month and day fields, built from three integers or from
 * space-separated text such as "2005 3 7", and turns it back into that text with toString. A date
 * whose fields are all zero is unset: isValid reports false and toString gives "-", which the text
 * constructor reads back as unset.
 */
package com.zalbenix.license;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

/**
 * This class represents expiry dates.
 */
public class ExpiryDate
{
  public static final int MIN_YEAR = 1999;

  private int day;
  private int month;
  private int year;

  public ExpiryDate()
  {
    super();
  }

  /**
   * This constructor checks the validity of the arguments;
   * all zero arguments leave the date unset.
   * @throws NumberFormatException
   */
  public ExpiryDate(int year, int month, int day) throws NumberFormatException
  {
    this();

    // Only three zeros skip validation; a partly zero date such as (0, 5, 1) reaches setDate and
    // fails with "illegal year".
    if (year == 0 && month == 0 && day == 0)
    {
      // nothing to do
    }
    else
    {
      setDate(year, month, day);
    }
  }

  public ExpiryDate(String dateText) throws NumberFormatException
  {
    this();

    if (dateText.equals("-"))
    {
      // nothing to do
    }
    else
    {
      // Text with fewer than three tokens makes nextToken throw NoSuchElementException rather than
      // NumberFormatException.
      StringTokenizer st = new StringTokenizer(dateText);

      setDate(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
        Integer.parseInt(st.nextToken()));
    }
  }

  public int getDay()
  {
    return day;
  }

  public boolean isValid()
  {
    if (day == 0 || month == 0 || year == 0)
    {
      return false;
    }

    return true;
  }

  public int getMonth()
  {
    return month;
  }

  private void setDate(int year, int month, int day) throws NumberFormatException
  {
    // Years 1999 to 2030, months 1 to 12 and days 1 to 31 pass; the fields are assigned only after
    // all three checks succeed.
    if (year < MIN_YEAR || year > 2030)
    {
      throw new NumberFormatException("illegal year");
    }

    if (month < 1 || month > 12)
    {
      throw new NumberFormatException("illegal month");
    }

    if (day < 1 || day > 31)
    {
      throw new NumberFormatException("illegal day");
    }

    this.year = year;
    this.month = month;
    this.day = day;
  }

  public String toString()
  {
    if (isValid())
    {
      NumberFormat yearFormat = new DecimalFormat("0");
      NumberFormat monthFormat = new DecimalFormat("00");

      // For 2005, 3, 7 this gives "2005 03 07", which the text constructor parses back to the same
      // fields.
      return yearFormat.format(year) + " " + monthFormat.format(month) + " " +
        monthFormat.format(day);
    }
    else
    {
      return "-";
    }
  }

  public int getYear()
  {
    return year;
  }
}
