/*
 * Holds the fields of a software license (three expiry dates, six module slots each with a license
 * mode and an optional date reference, a two-letter product code with a serial number, a version,
 * a user limit and a host id) and rebuilds them from a 39-character key string. Decoding runs in
 * LicenseCodec: each of the 32 key characters is looked up in its own scramble table, reduced to a
 * 6-bit value and placed into bitValues through positionMap. The field values are then gathered
 * from bit ranges of those values and checked against redundant check fields before applyTo copies
 * them into the key. The same codec can also be built from a key's fields, producing the packed
 * values and their checks. Setters validate ranges before storing, and scrambleKey and
 * unscrambleKey reorder the characters of a dashed key string and undo each other.
 */
package com.zalbenix.license;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Encapsulation of a license key.
 */
public class LicenseKey {
    /**
     * One 64-character alphabet per key position: character k of a key is looked up only in table
     * k, and its index there, after the alphabetOffset shift, gives that position's 6-bit value.
     * The decoding constructor sums every char of these tables against CHECKSUM, so changing any
     * table character makes every decode fail.
     */
    private static final String scrambleTables[] = {
        "VuL}9vDjKylwRpnAd7o5Y^gHJS6hx#OE3N@C2]4T|81[WPt!zQsU{FaGB$iqfemr",
        "snZ&MofEPqTa8%m5#B}$K9tcd0i1zjJlVF2]RwAH|uYI4ONpex7G3UvW[yCDhX6Q",
        "zV6pi0n3[&RcE8A#sLSYf{]kaDbgPFZwCTOqX!%UIj$tGl7e5yMKN9^r}@Hx|2h1",
        "C}|%ROUJmW@xhtGDS9{Vike8y]TZH7vrodaMQ!Ej3lF4Bw^YfnK1s5$LX[b20&Nz",
        "U#ZwA3ID9HemFtMV[]EuqiyGp$dx{ov2LP0C!fkgbQR7@lns|BT4%}cz5XJj1K^N",
        "N6z|5a[hpsyBHr%nJQ&kSC@wli9oqb$gLROZ8!4xD}dK2jYM]emtG#IPVF^XWu70",
        "42Y0ICOBaKNwj@i9TEbR{VMt}%dz7hGq#Qvuy$&!gfkAFSLsnUP^1lWe[oJc6XpD",
        "WVC@U#6X7Azb0FI3rMjYoid|PwfTB1LHD2}]K9s%^gQynk$huNOS{Gx&al5cq8pm",
        "%#[UDQ^heaNLGc&6TpZ$Iw7CxR!{lJPHfYjBO1WM@k0nEr439yi8ozdSKq|]mtbv",
        "o6rmptiUkE]BhXs3TcD@AYRdW{KwLZ$b7^8Pqe|G4QOH9!#SlzJV5M[InC1&%FuN",
        "T2d{hxzIvnD#^KYrtM7mJ8p4F160NgHqP9Sofue@bUAy[ZBilQR}CXG5$3&!]%jW",
        "8AzewFks$tmQOKhaRvN1jbHplEBU^V!]CyMTgW|3ci4SI%fYrdJ[&n5P0DG2}xq9",
        "OGEJ2!}%C#t]vS3WYwUFur56jxeqXy0n@DBzHNZabcfTA^kV1h$MgI8{[iQd4|l9",
        "%cpVUskR7xD^hJz&|]21I@wKEnLGqHr4j}Wl8dgTBt5OM6Xa!ebSyNCQi#9Fo3v[",
        "IzK^RsGCFTjxQpV[5cfE{JiOt1rBNwPanW9eU#dX!$%ovk40hY6y|@HA2mb8D3]}",
        "&G[KTs9JR4bmoLO^XtIz2gP3pWj!E6AiM0CYn|vVd%ZyhrUNDkB18S#7{eH@]awc",
        "kYrT$}p^LfydKXGOBDS&3t{2o#x@CnM[HJ7Z]Q4W%wUqR8Vsl9Nj0ih6eAFzmPgb",
        "[sVDkyq0jZ|u&ozb%4npa9WBv#c$fIergO8txX1^}EL!Km3dP]7QTlNS2ACRFGHY",
        "g3Ys|Sc6hmA@aV8uTCjP&4d[EJK{li0}tU2M7Dq!ROkrw%FeGZ]n19ovBxNb$zf#",
        "EWY5ZXDJcqHuhePsRVL12ky3M!9jnp6BIrSAfgzG4K%}F|l#[T&@Ovi8^mUt{Qbx",
        "rSFz]X2D@916qR7Jhi4&Z{BA3dlP}sWuxbLefm%ga[cIEVT0o|jnU$^t!k8YQGMp",
        "4rVOUJyH8R[uYT^GhL{qAvjKxX6Wm%nPc&Qzt2ao1pf$}|dlw0]!FiSIB73D#ks5",
        "oW4Y^1h{gEbkZLO9lG#sxBaTeR2wMdPHU}Fy[Vf|Q3I7vJ0zmj@N&i6X5utCcSr!",
        "3%pIebakP7#&WxZdUQ|u!@CVTr9KNqn0JloSE1y8Ft}czBHMmj[AhD5${YOwX^L4",
        "$|RjcX8LQ4lams6{A3I&2w7U9qEo5iZ[CPdFxrbz@g#nYDWkTKu1tHMp^VyG!Nhe",
        "iZ^R5fcF7Map@sCqYO!1bWAU[G#wJKkhTQNtD6X4ej2Sz|vV0]d%3I9yB}lHELmr",
        "K&j#nE}3TBpQ7hAGeg$9cwi0@fdMzayJ!%P[uql8kY5{]bom2ZH1D4Ft^6LCO|Ux",
        "Z[!O274RyWclxJnpX@kFgSwb]P3U{H&sIQB5f^zarAq#iCVjD10YGudv8M}|htLo",
        "}DqP0eI[oWlbktGvEJKX85d|&hwYcVOF9Z2%z^6!1@#Uif]nLygC4NR3j{AmQuTH",
        "ky$c2sQAB6LPUOx[M%ge]@jJ}wCSfrdGNhEvTV&nRb8|19pIYlz7miDKX4t#3o!{",
        "9e#yn05KA%M2ZO$@gaHb&dqsu6zc]r7[FIvtJQTU^{i8VmNCLDhW4Gxfw!P}1X|p",
        "{VDayW@3SX[UgN$7G9k!oMnj|]%cBu&RlCf^HL04hbJ6pE2dK8PeqrzIZv5Tx1mw",
    };
    /**
     * Expected sum of the char codes of all 32 scramble tables; compared at the start of every
     * string decode.
     */
    private final static int CHECKSUM=173606;
    /**
     * Subtracted from a table index before the value is stored. The result can be negative (index
     * 10 gives -41), but every bit reader masks to the low six bits, where -41 reads as 23, so the
     * effective value is (index - 51) mod 64.
     */
    private final static int alphabetOffset = 51;
    /**
     * Maps key character position k to the bitValues slot it fills, and drives the character
     * reordering in scrambleKey and unscrambleKey. Slot 8 is left at its default 0, the only value
     * no other slot gets, so the 32 entries form a permutation of 0..31.
     */
    private final static int positionMap[] = new int[32];
    static {
        positionMap[ 0] = 24;
        positionMap[ 1] = 30;
        positionMap[ 2] = 21;
        positionMap[ 3] = 17;
        positionMap[ 4] = 22;
        positionMap[ 5] = 23;
        positionMap[ 6] = 26;
        positionMap[ 7] =  2;
        positionMap[ 9] =  3;
        positionMap[10] = 29;
        positionMap[11] = 28;
        positionMap[12] =  6;
        positionMap[13] =  5;
        positionMap[14] = 19;
        positionMap[15] =  8;
        positionMap[16] = 16;
        positionMap[17] = 11;
        positionMap[18] = 18;
        positionMap[19] = 31;
        positionMap[20] = 15;
        positionMap[21] = 25;
        positionMap[22] = 12;
        positionMap[23] =  1;
        positionMap[24] =  7;
        positionMap[25] = 10;
        positionMap[26] =  9;
        positionMap[27] = 13;
        positionMap[28] =  4;
        positionMap[29] = 27;
        positionMap[30] = 14;
        positionMap[31] = 20;
    }
    /**
     * Three expiry dates that modules refer to by index; slots start unset, and unset slots are
     * packed with month 13.
     */
    private ExpDate[] expDates = new ExpDate[3];
    /**
     * Six module slots, each holding a mode 0..3 and an expiry date index -1..2, where -1 means no
     * date.
     */
    private ModuleSlot[] moduleSlots = new ModuleSlot[6];
    /**
     * Two letters, each A..Z or a..z when set through setProductId; the codec maps them to 0..25
     * and 38..63.
     */
    private char[] productCode = new char[2];
    /**
     * Serial number 1..9999, enforced by setProductId and again when a key string is decoded.
     */
    private int serialNumber;
    private int version;
    /**
     * Stored as the user count plus 13, with bit 7 a time-derived filler bit; see setMaxUsers and
     * getMaxUsers.
     */
    private int maxUsers;
    /**
     * Host id split into its low 8 bits here and, in hostIdHigh, bits 8..9 plus a time-derived
     * filler at bit 2.
     */
    private int hostIdLow;
    private int hostIdHigh;

    /**
     * Starts as product AA serial 1 with all dates unset and all modules MODE_NONE with no date.
     * maxUsers 0 is below the stored minimum of 13, so getMaxUsers throws until setMaxUsers is
     * called.
     */
    LicenseKey() {
        for (int i=0; i < 3; i++) {
            expDates[i] = new ExpDate();
        }
        for (int i=0; i < 6; i++) {
            moduleSlots[i] = new ModuleSlot();
        }
        productCode[0] = 'A';
        productCode[1] = 'A';
        serialNumber = 1;
        version = 0;
        maxUsers = 0;
        hostIdLow = 0;
        hostIdHigh = 0;
    }

    /**
     * Module license modes; together they fill exactly the two bits each module slot has in the
     * key.
     */
    static final int MODE_NONE = 0;
    static final int MODE_SINGLE = 1;
    static final int MODE_MULTI = 2;
    static final int MODE_SITE = 3;

    /**
     * Per-module state: expDateIndex names one of the three expDates, or is -1 for none.
     */
    class ModuleSlot {
        int licenseMode = MODE_NONE;
        int expDateIndex = -1;
    }

    /**
     * Packed form of a key: each field split into the bit widths it has in the key string, plus
     * redundant check fields derived from it. One constructor fills it from a LicenseKey; the
     * other decodes and validates a key string, after which applyTo writes the fields back.
     */
    class LicenseCodec {
        /**
         * Date as stored: day as 32 minus the calendar day (1..31), month 0..11 or 13 for unused,
         * year as years since 1999 in five bits, and a 6-bit checksum.
         */
        class ExpDatePart {
            int day;
            int month;
            int year;
            int checksum;
        }
        /**
         * Module slot as stored: mode and date index in two bits each (index 3 for none), with
         * three 2-bit checks derived from them.
         */
        class ModulePart {
            int licenseMode;
            int expDateIndex;
            int modeCheck;
            int indexCheck;
            int xorCheck;
        }
        ExpDatePart expParts[] = new ExpDatePart[3]; {
            expParts[0] = new ExpDatePart();
            expParts[1] = new ExpDatePart();
            expParts[2] = new ExpDatePart();
        }
        ModulePart modulePartsArray[] = new ModulePart[6]; {
            modulePartsArray[0] = new ModulePart();
            modulePartsArray[1] = new ModulePart();
            modulePartsArray[2] = new ModulePart();
            modulePartsArray[3] = new ModulePart();
            modulePartsArray[4] = new ModulePart();
            modulePartsArray[5] = new ModulePart();
        }
        /**
         * Product letters as 0..25 for A..Z and 38..63 for a..z; 26..37 is rejected on decode.
         */
        int codeLetter1;
        int codeLetter2;
        /**
         * Decoded from 14 bits, then limited to 1..9999.
         */
        int serial;
        int version;
        int maxUsers;
        int hostIdLow;
        int hostIdHigh;
        /**
         * Bitwise complements of maxUsers and hostIdLow in eight bits and of hostIdHigh in three;
         * decoding rejects a key whose check does not match.
         */
        int maxUsersCheck;
        int hostIdLowCheck;
        int hostIdHighCheck;

        /**
         * Packs the LicenseKey fields into their encoded representation.
         */
        LicenseCodec(LicenseKey licensekey) {
            // Packs each date; for example day 15, month 5, year 2005 becomes day 17, month 4,
            // year 6.
            for (int i=0; i < 3; i++) {
                if (licensekey.expDates[i].isSet()) {
                    // Calendar day d is stored as 31-(d-1), so day 1 becomes 31 and day 31 becomes
                    // 1; stored 0 stays free and decoding rejects it.
                    expParts[i].day = licensekey.expDates[i].getDay() - 1;
                    expParts[i].day = 31-expParts[i].day;
                    expParts[i].month = licensekey.expDates[i].getMonth() - 1;
                    // Decoding reads five bits for the year, so only years 1999..2030 can come
                    // back from a key string.
                    expParts[i].year = licensekey.expDates[i].getYear() - 1999;
                    }
                else {
                    // no date set: month 13 marks the slot as unused, day is time based
                    int time = (int) (System.currentTimeMillis() / 1000);
                    // The filler day comes from the low five bits of the current second and the
                    // year is its complement, the pair decoding checks for month 13; with day 5
                    // the year becomes 26. The packed values thus change from second to second
                    // even for identical fields.
                    expParts[i].day = time & 31;
                    expParts[i].month = 13;
                    expParts[i].year = ~expParts[i].day & 31;
                    }
                // For day 17, year 6, month 4: (34 ^ 6) = 36, and OR with ~4 sets all low six
                // bits, giving 63. Because ~month sets bits 4 and 5 for any month below 16, the
                // masked result is always at least 48.
                expParts[i].checksum = ((expParts[i].day << 1) ^ expParts[i].year) | ~expParts[i].month;
                expParts[i].checksum &= 63;
                }
            for (int i=0; i < 6; i++) {
                modulePartsArray[i].licenseMode = licensekey.moduleSlots[i].licenseMode;
                // A missing date reference (-1) is stored as 3 so it fits the two-bit field;
                // applyTo maps 3 back to -1.
                if (licensekey.moduleSlots[i].expDateIndex == -1) {
                    modulePartsArray[i].expDateIndex = 3;
                    }
                else {
                    modulePartsArray[i].expDateIndex = licensekey.moduleSlots[i].expDateIndex;
                    }
                // For mode 1 with index 3: modeCheck 2, indexCheck 0, xorCheck 1^3 = 2.
                modulePartsArray[i].modeCheck = ~modulePartsArray[i].licenseMode & 3;
                modulePartsArray[i].indexCheck = ~modulePartsArray[i].expDateIndex & 3;
                modulePartsArray[i].xorCheck = (modulePartsArray[i].licenseMode ^ modulePartsArray[i].expDateIndex) & 3;
                }
            // Uppercase letters map to 0..25; anything else is treated as lowercase and mapped to
            // char - 'a' + 38, so 'b' gives 39.
            if (licensekey.productCode[0] >= 'A' && licensekey.productCode[0] <= 'Z') {
                codeLetter1 = licensekey.productCode[0] - 'A';
                }
            else {
                codeLetter1 = licensekey.productCode[0] - 'a' + 26 + 12;
                }
            if (licensekey.productCode[1] >= 'A' && licensekey.productCode[1] <= 'Z') {
                codeLetter2 = licensekey.productCode[1] - 'A';
                }
            else {
                codeLetter2 = licensekey.productCode[1] - 'a' + 26 + 12;
                }
            serial = licensekey.serialNumber;
            version = licensekey.version;
            maxUsers = licensekey.maxUsers;
            hostIdLow= licensekey.hostIdLow;
            hostIdHigh = licensekey.hostIdHigh;
            // Checks are the low-bit complements; maxUsers 33 gives maxUsersCheck 222.
            maxUsersCheck = ~maxUsers & 0xff;
            hostIdLowCheck = ~hostIdLow & 0xff;
            hostIdHighCheck= ~hostIdHigh & 7;
            }

        /**
         * Thirty-two 6-bit values, one per key character, placed through positionMap; filled by
         * the string-decoding constructor and read by the readBits helpers.
         */
        transient int bitValues[] = new int[32];

        /**
         * Each readBits helper masks one bit range of bitValues[pos] and shifts it down. For 45
         * (binary 101101) bits 4-5 give 2, bits 3-5 give 5, bits 2-3 give 3 and bits 2-5 give 11.
         * Masking keeps only the low six bits, so a negative stored value reads as its value mod
         * 64.
         */
        int readBits4to5(int pos) {
            return (bitValues[pos] & 0x30) >>> 4 & 3;
            }

        int readBits3to5(int pos) {
            return (bitValues[pos] & 0x38) >>> 3 & 7;
            }

        int readBits0to1(int pos) {
            return bitValues[pos] & 3;
            }

        int readBits0to2(int pos) {
            return bitValues[pos] & 7;
            }

        int readBits0to3(int pos) {
            return bitValues[pos] & 15;
            }

        int readBits2to3(int pos) {
            return (bitValues[pos] & 12) >>> 2 & 3;
            }

        int readBits2to5(int pos) {
            return (bitValues[pos] & 60) >>> 2 & 15;
            }

        /**
         * Unpacks the codec fields into a LicenseKey object.
         */
        void applyTo(LicenseKey licensekey) {
            // Reverses the packing: stored day 17, month 4, year 6 yields year 2005, month 5, day
            // 31-17+1 = 15; month 13 yields an unset date.
            for (int i=0; i < 3; i++) {
                if (expParts[i].month == 13) {
                    licensekey.expDates[i] = new ExpDate();
                    }
                else {
                    licensekey.expDates[i] = new ExpDate(expParts[i].year+1999, expParts[i].month+1, 31 - expParts[i].day + 1);
                    }
                }
            // Only mode and date index are copied back; the check fields are not read here.
            for (int i=0; i < 6; i++) {
                licensekey.moduleSlots[i].licenseMode = modulePartsArray[i].licenseMode;
                if (modulePartsArray[i].expDateIndex == 3) {
                    licensekey.moduleSlots[i].expDateIndex = -1;
                    }
                else {
                    licensekey.moduleSlots[i].expDateIndex = modulePartsArray[i].expDateIndex;
                    }
                }
            // 25 or below is uppercase; higher values are lowercase, 39 giving 'b'.
            if (codeLetter1 <= 'Z'-'A') {
                licensekey.productCode[0] = (char) (codeLetter1 + 'A');
                }
            else {
                licensekey.productCode[0] = (char) (codeLetter1 - 26 - 12 + 'a');
                }
            if (codeLetter2 <= 'Z'-'A') {
                licensekey.productCode[1] = (char) (codeLetter2 + 'A');
                }
            else {
                licensekey.productCode[1] = (char) (codeLetter2 - 26 - 12 + 'a');
                }
            // maxUsers and hostIdHigh are copied with their filler bits; getMaxUsers and getHostId
            // strip them.
            licensekey.serialNumber = serial;
            licensekey.version = version;
            licensekey.maxUsers = maxUsers;
            licensekey.hostIdLow = hostIdLow;
            licensekey.hostIdHigh = hostIdHigh;
            }

        /**
         * Decodes a key string by means of the scramble tables.
         * @exception NumberFormatException if there is an error in the
         * representation
         */
        LicenseCodec(String s) throws NumberFormatException {
            // The char codes of all 2048 table characters must add up to CHECKSUM before any
            // decoding starts.
            int sum = 0;
            for (int i = 0; i < 32; i++) {
                String table = scrambleTables[i];
                for (int k = 0; k < 64; k++) {
                    sum += table.charAt(k);
                    }
                }
            if (sum != CHECKSUM) {
                throw new NumberFormatException("checksum error");
                }
            // Accepts only 39 characters: eight groups of four separated by dashes at 4, 9, ...,
            // 34.
            if (s.length() != 32+7 || s.charAt(4) != '-'
                || s.charAt(9) != '-' || s.charAt(14) != '-'
                || s.charAt(19) != '-' || s.charAt(24) != '-'
                || s.charAt(29) != '-' || s.charAt(34) != '-')
            {
                throw new NumberFormatException("malformed string");
                }
            // i walks the string while k counts key characters, so each of the 32 non-dash
            // characters is read once.
            int i = 0;
            for (int k = 0; k < 32; k++) {
                char ch;
                String table = scrambleTables[k];
                // Dash positions were checked above, so at most one dash precedes any character.
                if ((ch = s.charAt(i)) == '-') {
                    ch = s.charAt(++i);
                    }
                int index;
                // A character absent from this position's table makes the whole key invalid.
                if ((index = table.indexOf(ch)) == -1) {
                    throw new NumberFormatException("invalid string");
                    }
                // Index 60 gives 9; index 10 gives -41, which the readers see as 23.
                index -= alphabetOffset;
                index %= 64;
                // Character k lands in slot positionMap[k]; the field extraction below reads
                // slots, not character positions.
                bitValues[positionMap[k]] = index;
                i++;
                }
            // Each field is reassembled from bit ranges of several slots, low part first: the day
            // takes its three low bits from bits 3-5 of slot 11 and its two high bits from bits
            // 4-5 of slot 4, giving 0..31. Months take 4 bits, years 5 and checksums 6.
            expParts[0].day = readBits3to5(11) + (readBits4to5(4) << 3);
            expParts[0].month = readBits0to1(1) + (readBits4to5(18) << 2);
            expParts[0].year = readBits3to5(2) + (readBits4to5(17) << 3);
            expParts[0].checksum = readBits0to2(12) + (readBits0to2(22) << 3);
            expParts[1].day = readBits3to5(12) + (readBits2to3(16) << 3);
            expParts[1].month = readBits0to1(8) + (readBits2to3(6) << 2);
            expParts[1].year = readBits0to2(11) + (readBits2to3(19) << 3);
            expParts[1].checksum = readBits3to5(0) + (readBits0to2(23) << 3);
            expParts[2].day = readBits3to5(22) + (readBits2to3(7) << 3);
            expParts[2].month = readBits4to5(14) + (readBits0to1(21) << 2);
            expParts[2].year = readBits3to5(9) + (readBits2to3(13) << 3);
            expParts[2].checksum = readBits3to5(23) + (readBits0to2(0) << 3);
            // Each module's mode, date index and three checks are 2-bit ranges spread over
            // different slots.
            modulePartsArray[0].licenseMode = readBits2to3(3);
            modulePartsArray[0].expDateIndex = readBits0to1(18);
            modulePartsArray[0].modeCheck = readBits4to5(8);
            modulePartsArray[0].indexCheck = readBits2to3(14);
            modulePartsArray[0].xorCheck = readBits0to1(16);
            modulePartsArray[1].licenseMode = readBits0to1(13);
            modulePartsArray[1].expDateIndex = readBits4to5(19);
            modulePartsArray[1].modeCheck = readBits4to5(1);
            modulePartsArray[1].indexCheck = readBits0to1(7);
            modulePartsArray[1].xorCheck = readBits2to3(10);
            modulePartsArray[2].licenseMode = readBits0to1(4);
            modulePartsArray[2].expDateIndex = readBits2to3(17);
            modulePartsArray[2].modeCheck = readBits4to5(6);
            modulePartsArray[2].indexCheck = readBits0to1(15);
            modulePartsArray[2].xorCheck = readBits4to5(21);
            modulePartsArray[3].licenseMode = readBits4to5(10);
            modulePartsArray[3].expDateIndex = readBits4to5(3);
            modulePartsArray[3].modeCheck = readBits0to1(20);
            modulePartsArray[3].indexCheck = readBits2to3(4);
            modulePartsArray[3].xorCheck = readBits0to1(14);
            modulePartsArray[4].licenseMode = readBits0to1(6);
            modulePartsArray[4].expDateIndex = readBits2to3(21);
            modulePartsArray[4].modeCheck = readBits4to5(16);
            modulePartsArray[4].indexCheck = readBits0to1(10);
            modulePartsArray[4].xorCheck = readBits4to5(13);
            modulePartsArray[5].licenseMode = readBits2to3(1);
            modulePartsArray[5].expDateIndex = readBits4to5(5);
            modulePartsArray[5].modeCheck = readBits0to1(17);
            modulePartsArray[5].indexCheck = readBits2to3(8);
            modulePartsArray[5].xorCheck = readBits2to3(18);
            // Product letters take 6 bits each (3+3), so values 0..63.
            codeLetter1 = readBits0to2(9) + (readBits0to2(2) << 3);
            codeLetter2 = readBits3to5(25) + (readBits0to2(27) << 3);
            // Serial takes 4+4+2+4 bits at offsets 0, 4, 8 and 10, up to 16383 before the 1..9999
            // range check.
            serial = readBits0to3(5) + (readBits2to5(20) << 4) + (readBits4to5(15) << 8);
            serial += readBits0to3(29) << 10;
            // Version is 8 bits, 2+2+2+2 at offsets 0, 2, 4 and 6, matching the 0..255 range of
            // setVersion.
            version = readBits2to3(15) + (readBits0to1(3) << 2) + (readBits4to5(7) << 4);
            version += readBits0to1(19) << 6;
            // maxUsers takes 2+2+4 bits and hostIdLow 4+2+2, each 0..255; hostIdHigh is 3 bits
            // including the filler bit.
            maxUsers = readBits0to1(26) + (readBits0to1(31) << 2) + (readBits2to5(24) << 4);
            hostIdLow = readBits2to5(30) + (readBits4to5(28) << 4) + (readBits0to1(24) << 6);
            hostIdHigh = readBits3to5(27);
            maxUsersCheck = readBits0to1(30) + (readBits0to3(28) << 2) + (readBits4to5(29) << 6);
            hostIdLowCheck = readBits2to5(26) + (readBits2to5(31) << 4);
            hostIdHighCheck = readBits0to2(25);
            // Validation stops at the first failing group and throws a NumberFormatException whose
            // message names that group.
            int error = 0;
            for (i = 0; i < 3; i++) {
                    // An unused date must hold the filler pair, year equal to the five-bit
                    // complement of day; a used date needs stored day 1..31 and month 0..11, so
                    // months 12, 14 and 15 fail. Either kind must then match the checksum.
                    if (expParts[i].month == 13) {
                        if (expParts[i].year != (~expParts[i].day & 31)) {
                            error = 1;
                            break;
                            }
                        }
                    else if (expParts[i].day == 0) {
                        error = 1;
                        break;
                        }
                    else if (expParts[i].month > 11) {
                        error = 1;
                        break;
                        }
                    if (expParts[i].checksum != ((((expParts[i].day << 1) ^ expParts[i].year) | ~expParts[i].month) & 63))
                    {
                        error = 1;
                        break;
                        }
                    }
            if (error != 0) {
                throw new NumberFormatException("invalid exp date");
                }
            // Every module's three checks are recomputed from its decoded mode and index.
            for (i = 0; i < 6; i++) {
                    if (modulePartsArray[i].modeCheck != (~modulePartsArray[i].licenseMode & 3)) {
                        error = 1;
                        break;
                        }
                    if (modulePartsArray[i].indexCheck != (~modulePartsArray[i].expDateIndex & 3)) {
                        error = 1;
                        break;
                        }
                    if (modulePartsArray[i].xorCheck != ((modulePartsArray[i].licenseMode ^ modulePartsArray[i].expDateIndex) & 3))
                    {
                        error = 1;
                        break;
                        }
                    }
            if (error != 0) {
                throw new NumberFormatException("invalid module license");
                }
            // Letter values 26..37 fall between the two letter ranges and are rejected.
            if (codeLetter1 > 'Z'-'A' && codeLetter1 < 'Z'-'A'+13) {
                error = 1;
                }
            else if (codeLetter2 > 'Z'-'A' && codeLetter2 < 'Z'-'A'+13) {
                error = 1;
                }
            else if (serial < 1 || serial > 9999) {
                error = 1;
                }
            if (error != 0) {
                throw new NumberFormatException("invalid serial number");
                }
            // Each auxiliary value must match its complement; stored maxUsers 161 needs check 94.
            if (maxUsersCheck != (~maxUsers & 255)) {
                error = 1;
                }
            else if (hostIdLowCheck != (~hostIdLow & 255)) {
                error = 1;
                }
            else if (hostIdHighCheck != (~hostIdHigh & 7)) {
                error = 1;
                }
            if (error != 0) {
                throw new NumberFormatException("invalid aux values");
                }
            }
        }

    // package private

    /**
     * Unpacks the LicenseKey fields.
     */
    void loadKey(final String s) throws NumberFormatException {
        // The codec constructor validates the whole string before applyTo runs, so a bad key
        // throws without changing this key.
        LicenseCodec licensecodec = new LicenseCodec(s);
        licensecodec.applyTo(this);
        }

    /**
     * Builds fresh ExpDate objects from year, month and day, so the returned array shares no
     * ExpDate objects with this key.
     */
    ExpDate[] copyExpDates() {
        ExpDate as[] = new ExpDate[expDates.length];
        for (int i = 0; i < expDates.length; i++) {
            as[i] = new ExpDate(expDates[i].getYear(), expDates[i].getMonth(), expDates[i].getDay());
            }
        return as;
        }

    /**
     * pos must be 0..2; the result is a new ExpDate built from the stored one.
     */
    ExpDate getExpDate(int pos) {
        return new ExpDate(expDates[pos].getYear(), expDates[pos].getMonth(), expDates[pos].getDay());
        }
        
    /**
     * Copies the six date indexes, -1 where a module has no date.
     */
    int[] getExpDateIndexes() {
        int ai[] = new int[6];
        for (int i = 0; i < 6; i++) {
            ai[i] = moduleSlots[i].expDateIndex;
            }
        return ai;
        }

    /**
     * @exception ArrayIndexOutOfBoundsException if pos is out of range.
     */
    int getExpDateIndex(int pos) {
        return moduleSlots[pos].expDateIndex;
        }

    /**
     * @return 0..1023
     * @exception NumberFormatException if stored hostid value is out of range.
     */
    int getHostId() throws NumberFormatException {
        // Drops filler bit 2 of hostIdHigh: hostid 700 is stored as low 188 and high 2 or 6, and
        // 188 + (2 << 8) gives 700.
        int l = hostIdLow + ((hostIdHigh & 3) << 8);
        if (l < 0 || l > 1023) {
            throw new NumberFormatException("illegal HostID");
            }
        else {
            return l;
            }
        }

    /**
     * @exception NumberFormatException if stored maxUsers value is out of range.
     */
    int getMaxUsers() throws NumberFormatException {
        // Strips filler bit 7 and the +13 offset: stored 161 gives 33 - 13 = 20; stored values
        // below 13 or above 114 are rejected.
        int l = (maxUsers & 127) - 13;
        if (l < 0 || l > 101) {
            throw new NumberFormatException("illegal maxUsers");
            }
        else {
            return l;
            }
        }

    int[] getLicenseModes() {
        int ai[] = new int[6];
        for (int i = 0; i < 6; i++) {
            ai[i] = moduleSlots[i].licenseMode;
            }
        return ai;
        }

    /**
     * @exception ArrayIndexOutOfBoundsException if pos is out of range.
     */
    int getLicenseMode(int pos) {
        return moduleSlots[pos].licenseMode;
        }

    /**
     * Product letters followed by the serial padded to four digits; AB with serial 42 gives
     * AB0042.
     */
    String getProductSerial() {
        final String product = new String(productCode);
        final NumberFormat format = new DecimalFormat("0000");
        return product + format.format(serialNumber);
        }

    int getVersion() {
        return version;
        }

    /**
     * Reorders the characters of a key string, reversing the scrambleKey transformation.
     * @exception NumberFormatException if there is an error in the string.
     */
    static String unscrambleKey(final String s) throws NumberFormatException {
        if (s.length() != 32+7 || s.charAt(4) != '-'
            || s.charAt(9) != '-' || s.charAt(14) != '-'
            || s.charAt(19) != '-' || s.charAt(24) != '-'
            || s.charAt(29) != '-' || s.charAt(34) != '-')
        {
            throw new NumberFormatException("malformed string");
            }
        else {
            String s1 = "";
            for (int i = 0; i < 32; i++) {
                // Output character i is input character positionMap[31-i]; j + j/4 turns a
                // character number into its index in the dashed string. For i=0, positionMap[31]
                // is 20, read from index 25.
                int j = positionMap[31 - i];
                s1 += s.charAt(j + j / 4);
                // A dash follows every fourth character except the last, restoring the
                // 39-character layout.
                if (i != 31) {
                    if (i % 4 == 3) {
                        s1 += '-';
                        }
                    }
                }
            return s1;
            }
        }

    /**
     * Stores a copy built from year, month and day; pos must be 0..2.
     */
    void setExpDate(final int pos, final ExpDate expdate) {
        expDates[pos] = new ExpDate(expdate.getYear(), expdate.getMonth(), expdate.getDay());
        }

    /**
     * Copies the given dates into the first slots and unsets the rest; entries past the third are
     * ignored.
     */
    void setExpDates(final ExpDate as[]) {
        for (int i = 0; i < expDates.length; i++) {
            if (i < as.length) {
                expDates[i] = new ExpDate(as[i].getYear(), as[i].getMonth(), as[i].getDay());
                }
            else {
                expDates[i] = new ExpDate();
                }
            }
        }

    /**
     * @exception NumberFormatException if the expDateIndex is not in the range -1..2
     */
    void setExpDateIndex(final int i, final int j) throws NumberFormatException {
        // -1..2 covers the three expDates plus -1 for none.
        if (j < -1 || j > 2) {
            throw new NumberFormatException("illegal exp date index");
            }
        else {
            moduleSlots[i].expDateIndex = j;
            }
        }

    /**
     * @exception NumberFormatException if one or more values are not in the range -1..2
     */
    void setExpDateIndexes(final int ai[]) throws NumberFormatException {
        // Missing trailing entries become -1; on an out-of-range value the slots before it keep
        // their new values.
        for (int i = 0; i < 6; i++) {
            if (i < ai.length) {
                if (ai[i] < -1 || ai[i] > 2) {
                    throw new NumberFormatException("illegal exp date index");
                    }
                else {
                    moduleSlots[i].expDateIndex = ai[i];
                    }
                }
            else {
                moduleSlots[i].expDateIndex = -1;
                }
            }
        }

    /**
     * @exception NumberFormatException if hostid is out of range
     */
    void setHostId(int hostid) throws NumberFormatException {
        // Splits the id into its low 8 bits and bits 8..9. Bit 2 of hostIdHigh is set from the
        // parity of the current second, so equal ids can be stored differently; getHostId ignores
        // that bit.
        if (hostid < 0 || hostid > 1023) {
            throw new NumberFormatException("illegal HostID");
            }
        else {
            hostIdLow = hostid & 255;
            hostIdHigh = hostid >>> 8 & 3;
            int time = (int) (System.currentTimeMillis()/1000);
            hostIdHigh += ((time & 1) << 2) & 4;
            }
        }

    /**
     * @exception NumberFormatException if maxUsers is out of range
     */
    void setMaxUsers(final int i) throws NumberFormatException {
        if (i < 0 || i > 101) {
            throw new NumberFormatException("illegal maxUsers");
            }
        else {
            maxUsers = i + 13; // representation as 13..114
            // Bit 7 is a filler from the parity of the current second, masked off by getMaxUsers;
            // 20 users stores 33 or 161.
            int time = (int) (System.currentTimeMillis()/1000);
            maxUsers += ((time & 1) << 7) & 128;
            }
        }

    /**
     * @exception NumberFormatException if the license mode is out of its valid range
     */
    void setLicenseMode(final int pos, final int mode) throws NumberFormatException {
        // The mode must fit the two-bit field, 0..3.
        if (mode < 0 || mode > 3) {
            throw new NumberFormatException("illegal license mode");
            }
        else {
            moduleSlots[pos].licenseMode = mode;
            }
        }

    /**
     * @exception NumberFormatException if one or more values are out of range
     */
    void setLicenseModes(final int ai[]) throws NumberFormatException {
        // Missing trailing entries become MODE_NONE; on an out-of-range value the slots before it
        // keep their new values.
        for (int i = 0; i < 6; i++) {
            if (i < ai.length) {
                if (ai[i] < 0 || ai[i] > 3) {
                    throw new NumberFormatException("illegal license mode");
                    }
                else {
                    moduleSlots[i].licenseMode = ai[i];
                    }
                }
            else {
                moduleSlots[i].licenseMode = 0;
                }
            }
        }

    /**
     * @exception NumberFormatException if the product id is malformed
     */
    void setProductId(final String productId) throws NumberFormatException {
        // Expects two letters followed by a decimal number, as in AB0042. Integer.parseInt throws
        // NumberFormatException for an empty or non-numeric rest, and a string shorter than two
        // characters fails in charAt before any check.
        char c1 = productId.charAt(0);
        char c2 = productId.charAt(1);
        int hwSerial = Integer.parseInt(productId.substring(2));
        if ((c1 < 'A' || c1 > 'Z') && (c1 < 'a' || c1 > 'z')) {
            throw new NumberFormatException("illegal 1st char");
            }
        else if ((c2 < 'A' || c2 > 'Z') && (c2 < 'a' || c2 > 'z')) {
            throw new NumberFormatException("illegal 2nd char");
            }
        else if (hwSerial < 1 || hwSerial > 9999) {
            throw new NumberFormatException("illegal number part");
            }
        else {
            // Fields change only after all three checks pass.
            productCode[0] = c1;
            productCode[1] = c2;
            serialNumber = hwSerial;
            }
        }

    /**
     * @exception NumberFormatException if the version is not in the range 0..255
     */
    void setVersion(int j) throws NumberFormatException {
        // 0..255 is what the 8 version bits of a key can hold.
        if (j < 0 || j > 255) {
            throw new NumberFormatException("illegal version number");
            }
        else {
            version = j;
            }
        }

    /**
     * Reorders the characters of a key string; inverse of unscrambleKey.
     */
    static String scrambleKey(final String s) throws NumberFormatException{
        if (s.length() != 32+7 || s.charAt(4) != '-'
            || s.charAt(9) != '-' || s.charAt(14) != '-'
            || s.charAt(19) != '-' || s.charAt(24) != '-'
            || s.charAt(29) != '-' || s.charAt(34) != '-')
        {
            throw new NumberFormatException("malformed string");
            }
        else {
            String s1 = "";
            // For output position i, finds the j with positionMap[31-j] == i and takes input
            // character j, which undoes unscrambleKey. For i=0 that is j=23, read from index 28.
            // Because positionMap is a permutation, exactly one j matches.
            for (int i = 0; i < 32; i++) {
                for (int j = 0; j < 32; j++) {
                    if (i == positionMap[31 - j]) {
                        s1 += s.charAt(j + j / 4);
                        break;
                        }
                    }
                // Stops after the last character so no trailing dash is added.
                if (i == 31) {
                    break;
                    }
                if (i % 4 == 3) {
                    s1 += '-';
                    }
                }
            return s1;
            }
        }
    }
