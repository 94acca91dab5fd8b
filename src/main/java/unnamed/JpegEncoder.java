/*
 * Encodes an in-memory RGB image as a baseline JPEG on a background thread and writes it straight
 * to the OutputStream given to the constructor. run() calls encodeImage. encodeImage first emits
 * the header segments, any caller-supplied application bytes, the comment, and the quantization
 * and Huffman tables. It then walks the image in 8×8 blocks: each block is converted to Y, Cb and
 * Cr, and each channel passes through forwardDctQuantize, then encodeBlock, then the bit packer
 * writeBits. State shared across these steps is the bit buffer, the per-component previous DC
 * values and the current row; tables, comment and appSegments must be set before the thread
 * starts, and callers learn the outcome by polling done and error.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Used as its own thread: construct, optionally change tables, comment or appSegments, then start
 * it and poll done, error and getProgress. One instance encodes one image; once done is set, a
 * second run does nothing.
 */
public final class JpegEncoder extends Thread {
    /**
     * Quantization tables in stored order, which writeQuantTables emits byte for byte; table 0 is
     * used for the Y channel and table 1 for both chroma channels. Each entry must lie in 1..255,
     * since it is written as a single byte and toScaledNaturalOrder turns it into a divisor.
     */
    public static final int[][] QUALITY_75_QUANT_TABLES = new int[][]{{8, 6, 6, 7, 6, 5, 8, 7, 7, 7, 9, 9, 8, 10, 12, 20, 13, 12, 11, 11, 12, 25, 18, 19, 15, 20, 29, 26, 31, 30, 29, 26, 28, 28, 32, 36, 46, 39, 32, 34, 44, 35, 28, 28, 40, 55, 41, 44, 48, 49, 52, 52, 52, 31, 39, 57, 61, 56, 50, 60, 46, 51, 52, 50}, {9, 9, 9, 12, 11, 12, 24, 13, 13, 24, 50, 33, 28, 33, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50}};
    /**
     * Alternative pair with smaller divisors than the quality-75 set, so coefficients keep more
     * precision and the output grows; pass it to setQuantTables to use it.
     */
    public static final int[][] QUALITY_85_QUANT_TABLES = new int[][]{{5, 3, 4, 4, 4, 3, 5, 4, 4, 4, 5, 5, 5, 6, 7, 12, 8, 7, 7, 7, 7, 15, 11, 11, 9, 12, 17, 15, 18, 18, 17, 15, 17, 17, 19, 22, 28, 23, 19, 20, 26, 21, 17, 17, 24, 33, 24, 26, 29, 29, 31, 31, 31, 19, 23, 34, 36, 34, 30, 36, 28, 30, 31, 30}, {5, 5, 5, 7, 6, 7, 14, 8, 8, 14, 30, 20, 17, 20, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30}};
    /**
     * Huffman code length in bits per symbol. Tables 0 and 1 hold the DC size categories 0..11 for
     * Y and chroma; tables 2 and 3 hold the AC symbols, indexed by zeroRun << 4 | size. Entries
     * that are never assigned stay 0.
     */
    private static final int[][] HUFFMAN_LENGTHS;
    /**
     * Code values that match HUFFMAN_LENGTHS entry for entry; encodeBlock writes each code using
     * exactly that many bits. For example, luminance AC symbol 1 (no preceding zeros, size 1) has
     * length 2 and code 0, giving the bits 00.
     */
    private static final int[][] HUFFMAN_CODES;

    static {
        // The lengths are built first, then the same locals are reused for the code arrays; each
        // finished array is stored in its slot before table is reassigned, so no slot is
        // overwritten.
        int[][] tables = new int[4][];
        // DC code lengths for the Y channel, indexed by the size category of the DC difference.
        tables[0] = new int[]{2, 3, 3, 3, 3, 3, 4, 5, 6, 7, 8, 9};
        // DC code lengths for the Cb and Cr channels, indexed the same way.
        tables[1] = new int[]{2, 2, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        // The AC tables have 251 slots so that index 250 (a run of 15 zeros followed by a size-10
        // value) is the largest symbol. Slots whose low nibble is 0 or above 10 stay 0, except
        // slots 0 and 240.
        int[] table = new int[251];
        // Slot 0 is the end-of-block symbol that encodeBlock writes after trailing zeros.
        table[0] = 4;
        table[1] = 2;
        table[2] = 2;
        table[3] = 3;
        table[4] = 4;
        table[5] = 5;
        table[6] = 7;
        table[7] = 8;
        table[8] = 10;
        table[9] = 16;
        table[10] = 16;
        table[17] = 4;
        table[18] = 5;
        table[19] = 7;
        table[20] = 9;
        table[21] = 11;
        table[22] = 16;
        table[23] = 16;
        table[24] = 16;
        table[25] = 16;
        table[26] = 16;
        table[33] = 5;
        table[34] = 8;
        table[35] = 10;
        table[36] = 12;
        table[37] = 16;
        table[38] = 16;
        table[39] = 16;
        table[40] = 16;
        table[41] = 16;
        table[42] = 16;
        table[49] = 6;
        table[50] = 9;
        table[51] = 12;
        table[52] = 16;
        table[53] = 16;
        table[54] = 16;
        table[55] = 16;
        table[56] = 16;
        table[57] = 16;
        table[58] = 16;
        table[65] = 6;
        table[66] = 10;
        table[67] = 16;
        table[68] = 16;
        table[69] = 16;
        table[70] = 16;
        table[71] = 16;
        table[72] = 16;
        table[73] = 16;
        table[74] = 16;
        table[81] = 7;
        table[82] = 11;
        table[83] = 16;
        table[84] = 16;
        table[85] = 16;
        table[86] = 16;
        table[87] = 16;
        table[88] = 16;
        table[89] = 16;
        table[90] = 16;
        table[97] = 7;
        table[98] = 12;
        table[99] = 16;
        table[100] = 16;
        table[101] = 16;
        table[102] = 16;
        table[103] = 16;
        table[104] = 16;
        table[105] = 16;
        table[106] = 16;
        table[113] = 8;
        table[114] = 12;
        table[115] = 16;
        table[116] = 16;
        table[117] = 16;
        table[118] = 16;
        table[119] = 16;
        table[120] = 16;
        table[121] = 16;
        table[122] = 16;
        table[129] = 9;
        table[130] = 15;
        table[131] = 16;
        table[132] = 16;
        table[133] = 16;
        table[134] = 16;
        table[135] = 16;
        table[136] = 16;
        table[137] = 16;
        table[138] = 16;
        table[145] = 9;
        table[146] = 16;
        table[147] = 16;
        table[148] = 16;
        table[149] = 16;
        table[150] = 16;
        table[151] = 16;
        table[152] = 16;
        table[153] = 16;
        table[154] = 16;
        table[161] = 9;
        table[162] = 16;
        table[163] = 16;
        table[164] = 16;
        table[165] = 16;
        table[166] = 16;
        table[167] = 16;
        table[168] = 16;
        table[169] = 16;
        table[170] = 16;
        table[177] = 10;
        table[178] = 16;
        table[179] = 16;
        table[180] = 16;
        table[181] = 16;
        table[182] = 16;
        table[183] = 16;
        table[184] = 16;
        table[185] = 16;
        table[186] = 16;
        table[193] = 10;
        table[194] = 16;
        table[195] = 16;
        table[196] = 16;
        table[197] = 16;
        table[198] = 16;
        table[199] = 16;
        table[200] = 16;
        table[201] = 16;
        table[202] = 16;
        table[209] = 11;
        table[210] = 16;
        table[211] = 16;
        table[212] = 16;
        table[213] = 16;
        table[214] = 16;
        table[215] = 16;
        table[216] = 16;
        table[217] = 16;
        table[218] = 16;
        table[225] = 16;
        table[226] = 16;
        table[227] = 16;
        table[228] = 16;
        table[229] = 16;
        table[230] = 16;
        table[231] = 16;
        table[232] = 16;
        table[233] = 16;
        table[234] = 16;
        // Slot 240 is the symbol encodeBlock writes for each full run of sixteen zeros.
        table[240] = 11;
        table[241] = 16;
        table[242] = 16;
        table[243] = 16;
        table[244] = 16;
        table[245] = 16;
        table[246] = 16;
        table[247] = 16;
        table[248] = 16;
        table[249] = 16;
        table[250] = 16;
        tables[2] = table;
        table = new int[251];
        table[0] = 2;
        table[1] = 2;
        table[2] = 3;
        table[3] = 4;
        table[4] = 5;
        table[5] = 5;
        table[6] = 6;
        table[7] = 7;
        table[8] = 9;
        table[9] = 10;
        table[10] = 12;
        table[17] = 4;
        table[18] = 6;
        table[19] = 8;
        table[20] = 9;
        table[21] = 11;
        table[22] = 12;
        table[23] = 16;
        table[24] = 16;
        table[25] = 16;
        table[26] = 16;
        table[33] = 5;
        table[34] = 8;
        table[35] = 10;
        table[36] = 12;
        table[37] = 15;
        table[38] = 16;
        table[39] = 16;
        table[40] = 16;
        table[41] = 16;
        table[42] = 16;
        table[49] = 5;
        table[50] = 8;
        table[51] = 10;
        table[52] = 12;
        table[53] = 16;
        table[54] = 16;
        table[55] = 16;
        table[56] = 16;
        table[57] = 16;
        table[58] = 16;
        table[65] = 6;
        table[66] = 9;
        table[67] = 16;
        table[68] = 16;
        table[69] = 16;
        table[70] = 16;
        table[71] = 16;
        table[72] = 16;
        table[73] = 16;
        table[74] = 16;
        table[81] = 6;
        table[82] = 10;
        table[83] = 16;
        table[84] = 16;
        table[85] = 16;
        table[86] = 16;
        table[87] = 16;
        table[88] = 16;
        table[89] = 16;
        table[90] = 16;
        table[97] = 7;
        table[98] = 11;
        table[99] = 16;
        table[100] = 16;
        table[101] = 16;
        table[102] = 16;
        table[103] = 16;
        table[104] = 16;
        table[105] = 16;
        table[106] = 16;
        table[113] = 7;
        table[114] = 11;
        table[115] = 16;
        table[116] = 16;
        table[117] = 16;
        table[118] = 16;
        table[119] = 16;
        table[120] = 16;
        table[121] = 16;
        table[122] = 16;
        table[129] = 8;
        table[130] = 16;
        table[131] = 16;
        table[132] = 16;
        table[133] = 16;
        table[134] = 16;
        table[135] = 16;
        table[136] = 16;
        table[137] = 16;
        table[138] = 16;
        table[145] = 9;
        table[146] = 16;
        table[147] = 16;
        table[148] = 16;
        table[149] = 16;
        table[150] = 16;
        table[151] = 16;
        table[152] = 16;
        table[153] = 16;
        table[154] = 16;
        table[161] = 9;
        table[162] = 16;
        table[163] = 16;
        table[164] = 16;
        table[165] = 16;
        table[166] = 16;
        table[167] = 16;
        table[168] = 16;
        table[169] = 16;
        table[170] = 16;
        table[177] = 9;
        table[178] = 16;
        table[179] = 16;
        table[180] = 16;
        table[181] = 16;
        table[182] = 16;
        table[183] = 16;
        table[184] = 16;
        table[185] = 16;
        table[186] = 16;
        table[193] = 9;
        table[194] = 16;
        table[195] = 16;
        table[196] = 16;
        table[197] = 16;
        table[198] = 16;
        table[199] = 16;
        table[200] = 16;
        table[201] = 16;
        table[202] = 16;
        table[209] = 11;
        table[210] = 16;
        table[211] = 16;
        table[212] = 16;
        table[213] = 16;
        table[214] = 16;
        table[215] = 16;
        table[216] = 16;
        table[217] = 16;
        table[218] = 16;
        table[225] = 14;
        table[226] = 16;
        table[227] = 16;
        table[228] = 16;
        table[229] = 16;
        table[230] = 16;
        table[231] = 16;
        table[232] = 16;
        table[233] = 16;
        table[234] = 16;
        table[240] = 10;
        table[241] = 15;
        table[242] = 16;
        table[243] = 16;
        table[244] = 16;
        table[245] = 16;
        table[246] = 16;
        table[247] = 16;
        table[248] = 16;
        table[249] = 16;
        table[250] = 16;
        tables[3] = table;
        // Published only once all four length arrays are complete; the static block runs before
        // any instance can read them.
        HUFFMAN_LENGTHS = tables;
        tables = new int[4][];
        // DC codes for Y. An 11-bit size category needs slot 11, hence 12 slots; slot 0 keeps code
        // 0, which with length 2 gives the bits 00 for a zero difference.
        table = new int[12];
        table[1] = 2;
        table[2] = 3;
        table[3] = 4;
        table[4] = 5;
        table[5] = 6;
        table[6] = 14;
        table[7] = 30;
        table[8] = 62;
        table[9] = 126;
        table[10] = 254;
        table[11] = 510;
        tables[0] = table;
        table = new int[12];
        table[1] = 1;
        table[2] = 2;
        table[3] = 6;
        table[4] = 14;
        table[5] = 30;
        table[6] = 62;
        table[7] = 126;
        table[8] = 254;
        table[9] = 510;
        table[10] = 1022;
        table[11] = 2046;
        tables[1] = table;
        // AC codes for the Y channel, paired with HUFFMAN_LENGTHS[2].
        table = new int[251];
        table[0] = 10;
        table[2] = 1;
        table[3] = 4;
        table[4] = 11;
        table[5] = 26;
        table[6] = 120;
        table[7] = 248;
        table[8] = 1014;
        table[9] = 65410;
        table[10] = 65411;
        table[17] = 12;
        table[18] = 27;
        table[19] = 121;
        table[20] = 502;
        table[21] = 2038;
        table[22] = 65412;
        table[23] = 65413;
        table[24] = 65414;
        table[25] = 65415;
        table[26] = 65416;
        table[33] = 28;
        table[34] = 249;
        table[35] = 1015;
        table[36] = 4084;
        table[37] = 65417;
        table[38] = 65418;
        table[39] = 65419;
        table[40] = 65420;
        table[41] = 65421;
        table[42] = 65422;
        table[49] = 58;
        table[50] = 503;
        table[51] = 4085;
        table[52] = 65423;
        table[53] = 65424;
        table[54] = 65425;
        table[55] = 65426;
        table[56] = 65427;
        table[57] = 65428;
        table[58] = 65429;
        table[65] = 59;
        table[66] = 1016;
        table[67] = 65430;
        table[68] = 65431;
        table[69] = 65432;
        table[70] = 65433;
        table[71] = 65434;
        table[72] = 65435;
        table[73] = 65436;
        table[74] = 65437;
        table[81] = 122;
        table[82] = 2039;
        table[83] = 65438;
        table[84] = 65439;
        table[85] = 65440;
        table[86] = 65441;
        table[87] = 65442;
        table[88] = 65443;
        table[89] = 65444;
        table[90] = 65445;
        table[97] = 123;
        table[98] = 4086;
        table[99] = 65446;
        table[100] = 65447;
        table[101] = 65448;
        table[102] = 65449;
        table[103] = 65450;
        table[104] = 65451;
        table[105] = 65452;
        table[106] = 65453;
        table[113] = 250;
        table[114] = 4087;
        table[115] = 65454;
        table[116] = 65455;
        table[117] = 65456;
        table[118] = 65457;
        table[119] = 65458;
        table[120] = 65459;
        table[121] = 65460;
        table[122] = 65461;
        table[129] = 504;
        table[130] = 32704;
        table[131] = 65462;
        table[132] = 65463;
        table[133] = 65464;
        table[134] = 65465;
        table[135] = 65466;
        table[136] = 65467;
        table[137] = 65468;
        table[138] = 65469;
        table[145] = 505;
        table[146] = 65470;
        table[147] = 65471;
        table[148] = 65472;
        table[149] = 65473;
        table[150] = 65474;
        table[151] = 65475;
        table[152] = 65476;
        table[153] = 65477;
        table[154] = 65478;
        table[161] = 506;
        table[162] = 65479;
        table[163] = 65480;
        table[164] = 65481;
        table[165] = 65482;
        table[166] = 65483;
        table[167] = 65484;
        table[168] = 65485;
        table[169] = 65486;
        table[170] = 65487;
        table[177] = 1017;
        table[178] = 65488;
        table[179] = 65489;
        table[180] = 65490;
        table[181] = 65491;
        table[182] = 65492;
        table[183] = 65493;
        table[184] = 65494;
        table[185] = 65495;
        table[186] = 65496;
        table[193] = 1018;
        table[194] = 65497;
        table[195] = 65498;
        table[196] = 65499;
        table[197] = 65500;
        table[198] = 65501;
        table[199] = 65502;
        table[200] = 65503;
        table[201] = 65504;
        table[202] = 65505;
        table[209] = 2040;
        table[210] = 65506;
        table[211] = 65507;
        table[212] = 65508;
        table[213] = 65509;
        table[214] = 65510;
        table[215] = 65511;
        table[216] = 65512;
        table[217] = 65513;
        table[218] = 65514;
        table[225] = 65515;
        table[226] = 65516;
        table[227] = 65517;
        table[228] = 65518;
        table[229] = 65519;
        table[230] = 65520;
        table[231] = 65521;
        table[232] = 65522;
        table[233] = 65523;
        table[234] = 65524;
        table[240] = 2041;
        table[241] = 65525;
        table[242] = 65526;
        table[243] = 65527;
        table[244] = 65528;
        table[245] = 65529;
        table[246] = 65530;
        table[247] = 65531;
        table[248] = 65532;
        table[249] = 65533;
        table[250] = 65534;
        tables[2] = table;
        // AC codes for the chroma channels, paired with HUFFMAN_LENGTHS[3]. Slot 0 stays code 0
        // with length 2, so the chroma end-of-block symbol is written as 00.
        table = new int[251];
        table[1] = 1;
        table[2] = 4;
        table[3] = 10;
        table[4] = 24;
        table[5] = 25;
        table[6] = 56;
        table[7] = 120;
        table[8] = 500;
        table[9] = 1014;
        table[10] = 4084;
        table[17] = 11;
        table[18] = 57;
        table[19] = 246;
        table[20] = 501;
        table[21] = 2038;
        table[22] = 4085;
        table[23] = 65416;
        table[24] = 65417;
        table[25] = 65418;
        table[26] = 65419;
        table[33] = 26;
        table[34] = 247;
        table[35] = 1015;
        table[36] = 4086;
        table[37] = 32706;
        table[38] = 65420;
        table[39] = 65421;
        table[40] = 65422;
        table[41] = 65423;
        table[42] = 65424;
        table[49] = 27;
        table[50] = 248;
        table[51] = 1016;
        table[52] = 4087;
        table[53] = 65425;
        table[54] = 65426;
        table[55] = 65427;
        table[56] = 65428;
        table[57] = 65429;
        table[58] = 65430;
        table[65] = 58;
        table[66] = 502;
        table[67] = 65431;
        table[68] = 65432;
        table[69] = 65433;
        table[70] = 65434;
        table[71] = 65435;
        table[72] = 65436;
        table[73] = 65437;
        table[74] = 65438;
        table[81] = 59;
        table[82] = 1017;
        table[83] = 65439;
        table[84] = 65440;
        table[85] = 65441;
        table[86] = 65442;
        table[87] = 65443;
        table[88] = 65444;
        table[89] = 65445;
        table[90] = 65446;
        table[97] = 121;
        table[98] = 2039;
        table[99] = 65447;
        table[100] = 65448;
        table[101] = 65449;
        table[102] = 65450;
        table[103] = 65451;
        table[104] = 65452;
        table[105] = 65453;
        table[106] = 65454;
        table[113] = 122;
        table[114] = 2040;
        table[115] = 65455;
        table[116] = 65456;
        table[117] = 65457;
        table[118] = 65458;
        table[119] = 65459;
        table[120] = 65460;
        table[121] = 65461;
        table[122] = 65462;
        table[129] = 249;
        table[130] = 65463;
        table[131] = 65464;
        table[132] = 65465;
        table[133] = 65466;
        table[134] = 65467;
        table[135] = 65468;
        table[136] = 65469;
        table[137] = 65470;
        table[138] = 65471;
        table[145] = 503;
        table[146] = 65472;
        table[147] = 65473;
        table[148] = 65474;
        table[149] = 65475;
        table[150] = 65476;
        table[151] = 65477;
        table[152] = 65478;
        table[153] = 65479;
        table[154] = 65480;
        table[161] = 504;
        table[162] = 65481;
        table[163] = 65482;
        table[164] = 65483;
        table[165] = 65484;
        table[166] = 65485;
        table[167] = 65486;
        table[168] = 65487;
        table[169] = 65488;
        table[170] = 65489;
        table[177] = 505;
        table[178] = 65490;
        table[179] = 65491;
        table[180] = 65492;
        table[181] = 65493;
        table[182] = 65494;
        table[183] = 65495;
        table[184] = 65496;
        table[185] = 65497;
        table[186] = 65498;
        table[193] = 506;
        table[194] = 65499;
        table[195] = 65500;
        table[196] = 65501;
        table[197] = 65502;
        table[198] = 65503;
        table[199] = 65504;
        table[200] = 65505;
        table[201] = 65506;
        table[202] = 65507;
        table[209] = 2041;
        table[210] = 65508;
        table[211] = 65509;
        table[212] = 65510;
        table[213] = 65511;
        table[214] = 65512;
        table[215] = 65513;
        table[216] = 65514;
        table[217] = 65515;
        table[218] = 65516;
        table[225] = 16352;
        table[226] = 65517;
        table[227] = 65518;
        table[228] = 65519;
        table[229] = 65520;
        table[230] = 65521;
        table[231] = 65522;
        table[232] = 65523;
        table[233] = 65524;
        table[234] = 65525;
        table[240] = 1018;
        table[241] = 32707;
        table[242] = 65526;
        table[243] = 65527;
        table[244] = 65528;
        table[245] = 65529;
        table[246] = 65530;
        table[247] = 65531;
        table[248] = 65532;
        table[249] = 65533;
        table[250] = 65534;
        tables[3] = table;
        HUFFMAN_CODES = tables;
    }

    /**
     * Last quantized DC value per component (Y, Cb, Cr), read and updated by encodeBlock. It
     * starts at 0, so the first block of each component codes its whole DC value as the
     * difference.
     */
    public final int[] previousDc = new int[3];
    /**
     * Source pixels: one RGB value per int, with red in bits 16–23, green in 8–15 and blue in 0–7.
     * When packed16Input is set, each int holds two 16-bit pixels and the array needs (width ×
     * height + 1) / 2 entries.
     */
    private final int[] pixels;
    private final int width;
    private final int height;
    /**
     * Colour-conversion lookup tables: entry i is channel value i times a 16.16 fixed-point
     * weight, so each output channel costs three lookups, two adds and a shift.
     */
    private final int[] yRedTable = new int[256];
    private final int[] yGreenTable = new int[256];
    private final int[] yBlueTable = new int[256];
    private final int[] cbRedTable = new int[256];
    private final int[] cbGreenTable = new int[256];
    private final int[] cbBlueTable = new int[256];
    /**
     * Shares the Cb blue array, so Cr's red term is exactly the Cb blue term, offset and rounding
     * included.
     */
    private final int[] crRedTable = cbBlueTable;
    private final int[] crGreenTable = new int[256];
    private final int[] crBlueTable = new int[256];
    /**
     * Chooses 16-bit packed input over one int per pixel; it is fixed at construction.
     */
    private final boolean packed16Input;
    /**
     * Set by run() on every exit, including failure; callers poll it together with error.
     */
    public boolean done = false;
    /**
     * Optional bytes copied unchanged right after the first header segment. The caller must supply
     * complete marker segments and assign them before the thread starts.
     */
    public byte[] appSegments = null;
    /**
     * Last failure seen. An IOException from any write is stored here and encoding carries on, so
     * a later failure overwrites an earlier one; run() stores any other Throwable here too.
     */
    public Throwable error;
    /**
     * The tables as passed to setQuantTables, kept by reference and written unchanged by
     * writeQuantTables.
     */
    private int[][] quantTables;
    /**
     * Per-table copies, multiplied by 8 and indexed by row-major block position;
     * forwardDctQuantize uses them as divisors.
     */
    private int[][] scaledQuantTables = new int[2][];
    /**
     * Pending entropy-coded bits, left-aligned: the oldest unwritten bit sits at bit 63.
     */
    private long bitBuffer = 0L;
    /**
     * Free bit positions at the low end of bitBuffer. The number of pending bits is 64 minus this
     * value, kept between 0 and 7 between calls to writeBits.
     */
    private int bitsLeft = 64;
    private OutputStream output;
    private int totalBits = 0;
    private int symbolCount = 0;
    /**
     * Set once the constructor finishes; run() only encodes when it is true.
     */
    private boolean started = false;
    /**
     * Top pixel row of the block row being encoded; getProgress reads it from another thread.
     */
    private int currentRow = 0;
    /**
     * Comment bytes from setComment; null means no comment segment is written.
     */
    private byte[] comment = null;

    /**
     * Stores the image and the stream, installs the quality-75 tables and builds the colour
     * tables; nothing is written until the thread runs. The encoder closes the stream itself when
     * encoding ends.
     */
    public JpegEncoder(int[] pixels, int width, int height, OutputStream out, boolean packed16) throws OutOfMemoryError {
        this.pixels = pixels;
        this.height = height;
        this.width = width;
        this.output = out;
        this.packed16Input = packed16;
        this.setQuantTables(QUALITY_75_QUANT_TABLES);
        // The colour tables are instance fields, so each encoder fills its own copy here.
        this.initColorTables();
        this.started = true;
        this.done = false;
    }

    /**
     * Installs a pair of quantization tables, Y first and chroma second, and precomputes their
     * scaled copies. Call it before the thread starts. Later edits to the passed arrays change the
     * bytes written to the file but not the divisors already computed. A 0 entry would make
     * quantization divide by zero.
     */
    public final void setQuantTables(int[][] tables) {
        this.quantTables = tables;
        this.scaledQuantTables[0] = toScaledNaturalOrder(this.quantTables[0]);
        this.scaledQuantTables[1] = toScaledNaturalOrder(this.quantTables[1]);
    }

    /**
     * Fills the eight lookup tables for i = 0..255. The Y weights 19595 + 38470 + 7471 sum to
     * 65536, so white (255, 255, 255) gives 255 × 65536 + 32768. That shifts down to 255, which
     * encodeImage centres to 127.
     */
    private void initColorTables() {
        for (int i = 0; i <= 255; ++i) {
            this.yRedTable[i] = 19595 * i;
            this.yGreenTable[i] = 38470 * i;
            // The added 32768 is half of 65536, so the later >> 16 rounds to nearest instead of
            // truncating.
            this.yBlueTable[i] = 7471 * i + 32768;
            this.cbRedTable[i] = -11059 * i;
            this.cbGreenTable[i] = -21710 * i;
            // The offset 8388608 is 128 << 16, and 32767 rounds just under one half. The Cb
            // weights sum to -1, so a grey pixel of 255 sums to 8421120, which shifts to 128 and
            // ends at 0 once encodeImage subtracts 128.
            this.cbBlueTable[i] = 32768 * i + 8388608 + 32768 - 1;
            this.crGreenTable[i] = -27439 * i;
            this.crBlueTable[i] = -5329 * i;
        }

    }

    /**
     * Builds a divisor table for forwardDctQuantize. Entry i of the stored table goes to position
     * Segment.zigzagPadded[i], and each value is multiplied by 8 because the integer DCT leaves
     * its outputs eight times the true coefficients. For a flat block of value v the DC output is
     * 64v rather than 8v, so a stored 16 becomes a divisor of 128.
     */
    private static int[] toScaledNaturalOrder(int[] quantTable) {
        int[] naturalOrder = new int[64];

        for (int i = 0; i < 64; i++) {
            naturalOrder[Segment.zigzagPadded[i]] = quantTable[i] << 3;
        }
        return naturalOrder;
    }

    /**
     * Percentage of block rows started, based on the top row of the current block row: with height
     * 100 at block row 5 it returns 40 × 100 / 100 = 40. The last block row starts below height,
     * so the value never reaches 100; rely on done for completion. Height 0 makes the division
     * throw.
     */
    public final int getProgress() {
        return this.currentRow * 100 / this.height;
    }

    /**
     * Encodes the text with the platform default charset and keeps it only if it is shorter than
     * 65533 bytes, so the segment length (byte count plus 2) fits in 16 bits. Longer text is
     * ignored and leaves any earlier comment in place. Call it before the thread starts; a null
     * argument throws.
     */
    public final void setComment(String comment) {
        if (comment.getBytes().length < 65533) {
            this.comment = comment.getBytes();
        }

    }

    /**
     * Copies the caller's bytes unchanged; a write failure is recorded in error and encoding
     * continues.
     */
    private void writeAppSegments() {
        if (appSegments != null) {
            try {
                output.write(appSegments);
            } catch (IOException e) {
                this.error = e;
            }
        }

    }

    /**
     * Writes a comment segment: two marker bytes, a big-endian 16-bit length and the raw bytes.
     */
    private void writeComment() {
        if (comment != null) {
            try {
                this.output.write(255);
                this.output.write(254);
                // The length counts its own two bytes, so a 10-byte comment is written with the
                // length bytes 0x00 and 0x0C.
                this.output.write((byte) (255 & (this.comment.length + 2) >> 8));
                this.output.write((byte) (255 & this.comment.length + 2));
                this.output.write(this.comment);
            } catch (IOException e) {
                this.error = e;
            }
        }

    }

    /**
     * Thread body: encodes once and always leaves done set. Any Throwable, including runtime
     * errors from bad dimensions or tables, is caught and stored in error rather than escaping the
     * thread.
     */
    public final void run() {
        try {
            if (!this.started) {
                this.done = true;
                return;
            }

            // If done is already set when the thread runs, encoding is skipped entirely.
            if (!this.done) {
                this.encodeImage();
                this.done = true;
            }
        } catch (Throwable t) {
            this.done = true;
            this.error = t;
        }

    }

    /**
     * Writes the header segments in the order a decoder reads them, then the entropy-coded blocks
     * in raster order, then padding and the end marker. Each 8×8 region yields one Y, one Cb and
     * one Cr block with no chroma subsampling, so the three channels are interleaved block by
     * block.
     */
    private void encodeImage() throws Throwable {
        // Last block index in each direction, counting partial blocks: width 20 gives ceil(2.5) -
        // 1 = 2, so block columns 0, 1 and 2 are encoded.
        int rightBound = (int) Math.ceil(this.width / 8.0D) - 1;
        int bottomBound = (int) Math.ceil(this.height / 8.0D) - 1;
        int[][] channelBlocks = new int[3][64];
        int[] quantBlock = new int[64];
        // After the 8 pixels of one block row are read, adding width - 8 moves to the same column
        // in the next image row.
        int rowStride = this.width - 8;
        // Reads are taken modulo this count. A partial block at the right edge therefore picks up
        // pixels from the start of the next row, and one at the bottom wraps to the top of the
        // image; no read goes past the array.
        int pixelCount = this.width * this.height;
        // This order must be kept: tables and the frame header come before the scan header, and
        // entropy data may only follow the scan header.
        this.writeJfifHeader();
        this.writeAppSegments();
        this.writeComment();
        this.writeQuantTables();
        this.writeHuffmanTables();
        this.writeFrameHeader(this.width, this.height);
        this.writeScanHeader();
        int padBits;

        for (int blockRow = 0; blockRow <= bottomBound; ++blockRow) {
            // Updated before the row is encoded, so getProgress reports the row in progress.
            this.currentRow = blockRow * 8;

            for (int blockCol = 0; blockCol <= rightBound; ++blockCol) {
                // Linear index of the block's top-left pixel.
                int pixelPos = blockRow * 8 * this.width + blockCol * 8;
                int blockIdx = 0;

                for (int py = 0; py < 8; ++py) {
                    for (int px = 0; px < 8; ++px) {
                        int rgb;
                        if (this.packed16Input) {
                            // two 16-bit pixels are packed into each int
                            int bitOffset = (pixelPos ^ 1) << 4;
                            // Java takes an int shift count modulo 32, so even positions read the
                            // high 16 bits and odd positions the low 16 bits. For example,
                            // position 4 gives (4 ^ 1) << 4 = 80, which acts as 16. The int index
                            // is the wrapped position halved.
                            int pixel16 = this.pixels[pixelPos % pixelCount >>> 1] >>> bitOffset & 0xffff;
                            // Spreads the 16-bit value into RGB: bits 10–15 become the top six
                            // bits of red, bits 5–9 the top five of green and bits 0–4 the top
                            // five of blue. So 0xFFFF becomes red 0xFC, green 0xF8, blue 0xF8. The
                            // alpha byte is set but never read.
                            rgb = -16777216 | (pixel16 & 0xfc00) << 8 | (pixel16 & 992) << 6 | (pixel16 & 31) << 3;
                        } else {
                            rgb = this.pixels[pixelPos % pixelCount];
                        }

                        int red = 255 & rgb >> 16;
                        int green = 255 & rgb >> 8;
                        int blue = 255 & rgb;
                        // Each channel is shifted out of 16.16 fixed point and centred by
                        // subtracting 128, so the values lie in -128..127.
                        channelBlocks[0][blockIdx] = (this.yRedTable[red] + this.yGreenTable[green] + this.yBlueTable[blue] >> 16) - 128;
                        channelBlocks[1][blockIdx] = (this.cbRedTable[red] + this.cbGreenTable[green] + this.cbBlueTable[blue] >> 16) - 128;
                        channelBlocks[2][blockIdx] = (this.crRedTable[red] + this.crGreenTable[green] + this.crBlueTable[blue] >> 16) - 128;
                        ++blockIdx;
                        ++pixelPos;
                    }

                    pixelPos += rowStride;
                }

                // quantBlock is shared by all three channels, so each encodeBlock call must
                // consume it before the next forwardDctQuantize overwrites it. Y uses the first
                // divisor table, Cb and Cr the second.
                forwardDctQuantize(channelBlocks[0], quantBlock, this.scaledQuantTables[0]);
                this.encodeBlock(quantBlock, 0);
                forwardDctQuantize(channelBlocks[1], quantBlock, this.scaledQuantTables[1]);
                this.encodeBlock(quantBlock, 1);
                forwardDctQuantize(channelBlocks[2], quantBlock, this.scaledQuantTables[1]);
                this.encodeBlock(quantBlock, 2);
            }
        }

        // pad the last partial byte with one bits
        padBits = (8 - (64 - this.bitsLeft)) % 8;
        // There are 64 - bitsLeft pending bits (0..7). With 3 pending, padBits is 5 and 255 >>> 3
        // is 31: five one bits that complete the byte and make writeBits flush it.
        this.writeBits(255 >>> 64 - this.bitsLeft, padBits);
        // Writes the end marker and closes the stream, so the caller cannot reuse the stream
        // afterwards.
        this.writeEndOfImage();
    }

    /**
     * Entropy-codes one quantized block. The DC value is written as a size category plus extra
     * bits, relative to the previous block of the same component; the AC values follow as run/size
     * symbols, all through writeBits. Component 0 uses DC table 0 and AC table 2, components 1 and
     * 2 use tables 1 and 3, and these must match the table selectors in the scan header.
     */
    private void encodeBlock(int[] block, int component) {
        // bitLens[m] is the number of bits needed to hold m, for m in 0..127; bitLens[0] stays 0.
        // The table is rebuilt on every call.
        int[] bitLens = new int[128];
        bitLens[1] = 1;
        bitLens[2] = 2;
        bitLens[3] = 2;
        bitLens[4] = 3;
        bitLens[5] = 3;
        bitLens[6] = 3;
        bitLens[7] = 3;
        bitLens[8] = 4;
        bitLens[9] = 4;
        bitLens[10] = 4;
        bitLens[11] = 4;
        bitLens[12] = 4;
        bitLens[13] = 4;
        bitLens[14] = 4;
        bitLens[15] = 4;
        bitLens[16] = 5;
        bitLens[17] = 5;
        bitLens[18] = 5;
        bitLens[19] = 5;
        bitLens[20] = 5;
        bitLens[21] = 5;
        bitLens[22] = 5;
        bitLens[23] = 5;
        bitLens[24] = 5;
        bitLens[25] = 5;
        bitLens[26] = 5;
        bitLens[27] = 5;
        bitLens[28] = 5;
        bitLens[29] = 5;
        bitLens[30] = 5;
        bitLens[31] = 5;
        bitLens[32] = 6;
        bitLens[33] = 6;
        bitLens[34] = 6;
        bitLens[35] = 6;
        bitLens[36] = 6;
        bitLens[37] = 6;
        bitLens[38] = 6;
        bitLens[39] = 6;
        bitLens[40] = 6;
        bitLens[41] = 6;
        bitLens[42] = 6;
        bitLens[43] = 6;
        bitLens[44] = 6;
        bitLens[45] = 6;
        bitLens[46] = 6;
        bitLens[47] = 6;
        bitLens[48] = 6;
        bitLens[49] = 6;
        bitLens[50] = 6;
        bitLens[51] = 6;
        bitLens[52] = 6;
        bitLens[53] = 6;
        bitLens[54] = 6;
        bitLens[55] = 6;
        bitLens[56] = 6;
        bitLens[57] = 6;
        bitLens[58] = 6;
        bitLens[59] = 6;
        bitLens[60] = 6;
        bitLens[61] = 6;
        bitLens[62] = 6;
        bitLens[63] = 6;
        bitLens[64] = 7;
        bitLens[65] = 7;
        bitLens[66] = 7;
        bitLens[67] = 7;
        bitLens[68] = 7;
        bitLens[69] = 7;
        bitLens[70] = 7;
        bitLens[71] = 7;
        bitLens[72] = 7;
        bitLens[73] = 7;
        bitLens[74] = 7;
        bitLens[75] = 7;
        bitLens[76] = 7;
        bitLens[77] = 7;
        bitLens[78] = 7;
        bitLens[79] = 7;
        bitLens[80] = 7;
        bitLens[81] = 7;
        bitLens[82] = 7;
        bitLens[83] = 7;
        bitLens[84] = 7;
        bitLens[85] = 7;
        bitLens[86] = 7;
        bitLens[87] = 7;
        bitLens[88] = 7;
        bitLens[89] = 7;
        bitLens[90] = 7;
        bitLens[91] = 7;
        bitLens[92] = 7;
        bitLens[93] = 7;
        bitLens[94] = 7;
        bitLens[95] = 7;
        bitLens[96] = 7;
        bitLens[97] = 7;
        bitLens[98] = 7;
        bitLens[99] = 7;
        bitLens[100] = 7;
        bitLens[101] = 7;
        bitLens[102] = 7;
        bitLens[103] = 7;
        bitLens[104] = 7;
        bitLens[105] = 7;
        bitLens[106] = 7;
        bitLens[107] = 7;
        bitLens[108] = 7;
        bitLens[109] = 7;
        bitLens[110] = 7;
        bitLens[111] = 7;
        bitLens[112] = 7;
        bitLens[113] = 7;
        bitLens[114] = 7;
        bitLens[115] = 7;
        bitLens[116] = 7;
        bitLens[117] = 7;
        bitLens[118] = 7;
        bitLens[119] = 7;
        bitLens[120] = 7;
        bitLens[121] = 7;
        bitLens[122] = 7;
        bitLens[123] = 7;
        bitLens[124] = 7;
        bitLens[125] = 7;
        bitLens[126] = 7;
        bitLens[127] = 7;
        int dcTableIdx;
        int acTableIdx;
        int componentIdx;
        if (component == 0) {
            dcTableIdx = 0;
            acTableIdx = 2;
            componentIdx = 0;
        } else if (component == 1) {
            dcTableIdx = 1;
            acTableIdx = 3;
            componentIdx = 1;
        } else {
            dcTableIdx = 1;
            acTableIdx = 3;
            componentIdx = 2;
        }

        // DC coefficient is coded as the difference to the previous block of this component
        int diff = block[0] - this.previousDc[componentIdx];
        // A negative value is written as the low size bits of value - 1 (its one's complement
        // form): diff -5 has magnitude 5 and size 3, and (-6) & 7 = 2, so the extra bits are 010.
        int diffBits = diff;
        int magnitude = diff;
        if (diff < 0) {
            magnitude = -magnitude;
            diffBits--;
        }

        // Size category of the magnitude. Small values come straight from bitLens; larger ones use
        // the high byte plus 8, so 300 gives bitLens[1] + 8 = 9 and 128..255 give bitLens[0] + 8 =
        // 8. The lookup covers magnitudes up to 32767.
        int size = magnitude < 128 ? bitLens[magnitude] : bitLens[magnitude / 256] + 8;
        int codeLength = HUFFMAN_LENGTHS[dcTableIdx][size] + size;
        // The Huffman code for the size is shifted left to make room for the extra bits. For Y
        // with diff -5 this writes code 4 in 3 bits followed by 010, i.e. (4 << 3) + 2 = 34 over 6
        // bits: 100010.
        this.writeBits((HUFFMAN_CODES[dcTableIdx][size] << size) + (diffBits & (1 << size) - 1), codeLength);
        // The raw quantized DC value is stored, not the difference, so the next block of this
        // component is coded against it.
        this.previousDc[componentIdx] = block[0];
        int k = 1;
        int zeroRun = 0;

        // Counts the leading zero AC values. If every AC value is zero, k reaches 64 and only the
        // end-of-block symbol follows.
        while (k < 64 && block[k] == 0) {
            ++zeroRun;
            ++k;
        }

        while (k < 64) {
            // A run above 15 does not fit the 4-bit run field, so each sixteen zeros go out first
            // as symbol 240. A run of 20 emits one symbol 240 and then codes the value with run 4.
            while (zeroRun > 15) {
                this.writeBits(HUFFMAN_CODES[acTableIdx][240], HUFFMAN_LENGTHS[acTableIdx][240]);
                zeroRun -= 16;
            }

            int value = block[k];
            int valueBits = value;
            int valueMagnitude = value;
            if (value < 0) {
                valueMagnitude = -valueMagnitude;
                valueBits--;
            }

            // Same size category and one's-complement extra bits as for the DC difference.
            int valueSize = valueMagnitude < 128 ? bitLens[valueMagnitude] : bitLens[valueMagnitude / 256] + 8;
            // The zero run goes in the high nibble and the size in the low one: 3 zeros before a
            // value of size 2 give symbol 0x32 = 50.
            int symbol = zeroRun << 4 | valueSize;
            int symbolLength = HUFFMAN_LENGTHS[acTableIdx][symbol] + valueSize;
            // The mask keeps the sign-extended high bits of a negative value from spilling into
            // the Huffman code when the two are OR'd.
            this.writeBits((HUFFMAN_CODES[acTableIdx][symbol] << valueSize) | valueBits & (1 << valueSize) - 1, symbolLength);
            this.totalBits += symbolLength;
            ++this.symbolCount;
            ++k;
            zeroRun = 0;

            // Counts the zeros after the value; the outer loop treats them as the run before the
            // next nonzero value.
            for (; k < 64 && block[k] == 0; ++k) {
                ++zeroRun;
            }
        }

        // Trailing zeros, even a run above 15, are covered by the single end-of-block symbol in
        // slot 0. When coefficient 63 is nonzero the run is 0 and no such symbol is written.
        if (zeroRun > 0) {
            this.writeBits(HUFFMAN_CODES[acTableIdx][0], HUFFMAN_LENGTHS[acTableIdx][0]);
        }

    }

    /**
     * Appends the low numBits of bits after the pending bits, then flushes whole bytes from the
     * top of the 64-bit buffer. Callers must pass values with no set bits above numBits, because
     * the new bits are OR'd in. At most 7 bits stay pending between calls, so up to 57 bits fit in
     * one call.
     */
    private void writeBits(long bits, int numBits) throws OutOfMemoryError {
        this.bitsLeft -= numBits;
        // Example: from an empty buffer, writing 6 bits leaves bitsLeft at 58 with the bits in
        // positions 58..63. A following 5-bit write drops bitsLeft to 53, so the loop emits one
        // byte and leaves 3 bits pending at the top.
        this.bitBuffer |= bits << this.bitsLeft;

        // Runs while at least 8 bits are pending.
        while (this.bitsLeft <= 56) {
            try {
                // The top 8 bits of the buffer form the next output byte.
                byte value = (byte) (255L & this.bitBuffer >>> 56);
                output.write(value);
                // byte stuffing after 0xFF
                if (value == -1) {
                    output.write(0);
                }
            } catch (IOException e) {
                this.error = e;
            }

            // The shift and the bitsLeft update also happen after a failed write, so the bit
            // accounting stays consistent while the error is recorded.
            this.bitBuffer <<= 8;
            this.bitsLeft += 8;
        }

    }

    /**
     * Writes the fixed 20-byte start of the file. Only the nonzero bytes are assigned, because a
     * new byte array starts zeroed.
     */
    private void writeJfifHeader() {
        byte[] header = new byte[20];

        header[0] = -1;
        header[1] = -40;
        header[2] = -1;
        header[3] = -32;
        header[5] = 16;
        header[6] = 74;
        header[7] = 70;
        header[8] = 73;
        header[9] = 70;
        header[11] = 1;
        header[12] = 2;
        header[15] = 1;
        header[17] = 1;

        try {
            output.write(header);
        } catch (IOException e) {
            this.error = e;
        }

    }

    /**
     * Writes one fixed 420-byte segment holding all four Huffman tables. The 16-bit length in
     * bytes 2 and 3 is 0x01A2 = 418, the segment size minus the two marker bytes. A decoder
     * rebuilds its codes only from these bytes, so HUFFMAN_CODES and HUFFMAN_LENGTHS must describe
     * the same tables; changing one without the other corrupts the output.
     */
    private void writeHuffmanTables() {
        byte[] segment = new byte[420];

        segment[0] = -1;
        segment[1] = -60;
        segment[2] = 1;
        segment[3] = -94;
        segment[6] = 1;
        segment[7] = 5;
        segment[8] = 1;
        segment[9] = 1;
        segment[10] = 1;
        segment[11] = 1;
        segment[12] = 1;
        segment[13] = 1;
        segment[22] = 1;
        segment[23] = 2;
        segment[24] = 3;
        segment[25] = 4;
        segment[26] = 5;
        segment[27] = 6;
        segment[28] = 7;
        segment[29] = 8;
        segment[30] = 9;
        segment[31] = 10;
        segment[32] = 11;
        segment[33] = 1;
        segment[35] = 3;
        segment[36] = 1;
        segment[37] = 1;
        segment[38] = 1;
        segment[39] = 1;
        segment[40] = 1;
        segment[41] = 1;
        segment[42] = 1;
        segment[43] = 1;
        segment[44] = 1;
        segment[51] = 1;
        segment[52] = 2;
        segment[53] = 3;
        segment[54] = 4;
        segment[55] = 5;
        segment[56] = 6;
        segment[57] = 7;
        segment[58] = 8;
        segment[59] = 9;
        segment[60] = 10;
        segment[61] = 11;
        segment[62] = 16;
        segment[64] = 2;
        segment[65] = 1;
        segment[66] = 3;
        segment[67] = 3;
        segment[68] = 2;
        segment[69] = 4;
        segment[70] = 3;
        segment[71] = 5;
        segment[72] = 5;
        segment[73] = 4;
        segment[74] = 4;
        segment[77] = 1;
        segment[78] = 125;
        segment[79] = 1;
        segment[80] = 2;
        segment[81] = 3;
        segment[83] = 4;
        segment[84] = 17;
        segment[85] = 5;
        segment[86] = 18;
        segment[87] = 33;
        segment[88] = 49;
        segment[89] = 65;
        segment[90] = 6;
        segment[91] = 19;
        segment[92] = 81;
        segment[93] = 97;
        segment[94] = 7;
        segment[95] = 34;
        segment[96] = 113;
        segment[97] = 20;
        segment[98] = 50;
        segment[99] = -127;
        segment[100] = -111;
        segment[101] = -95;
        segment[102] = 8;
        segment[103] = 35;
        segment[104] = 66;
        segment[105] = -79;
        segment[106] = -63;
        segment[107] = 21;
        segment[108] = 82;
        segment[109] = -47;
        segment[110] = -16;
        segment[111] = 36;
        segment[112] = 51;
        segment[113] = 98;
        segment[114] = 114;
        segment[115] = -126;
        segment[116] = 9;
        segment[117] = 10;
        segment[118] = 22;
        segment[119] = 23;
        segment[120] = 24;
        segment[121] = 25;
        segment[122] = 26;
        segment[123] = 37;
        segment[124] = 38;
        segment[125] = 39;
        segment[126] = 40;
        segment[127] = 41;
        segment[128] = 42;
        segment[129] = 52;
        segment[130] = 53;
        segment[131] = 54;
        segment[132] = 55;
        segment[133] = 56;
        segment[134] = 57;
        segment[135] = 58;
        segment[136] = 67;
        segment[137] = 68;
        segment[138] = 69;
        segment[139] = 70;
        segment[140] = 71;
        segment[141] = 72;
        segment[142] = 73;
        segment[143] = 74;
        segment[144] = 83;
        segment[145] = 84;
        segment[146] = 85;
        segment[147] = 86;
        segment[148] = 87;
        segment[149] = 88;
        segment[150] = 89;
        segment[151] = 90;
        segment[152] = 99;
        segment[153] = 100;
        segment[154] = 101;
        segment[155] = 102;
        segment[156] = 103;
        segment[157] = 104;
        segment[158] = 105;
        segment[159] = 106;
        segment[160] = 115;
        segment[161] = 116;
        segment[162] = 117;
        segment[163] = 118;
        segment[164] = 119;
        segment[165] = 120;
        segment[166] = 121;
        segment[167] = 122;
        segment[168] = -125;
        segment[169] = -124;
        segment[170] = -123;
        segment[171] = -122;
        segment[172] = -121;
        segment[173] = -120;
        segment[174] = -119;
        segment[175] = -118;
        segment[176] = -110;
        segment[177] = -109;
        segment[178] = -108;
        segment[179] = -107;
        segment[180] = -106;
        segment[181] = -105;
        segment[182] = -104;
        segment[183] = -103;
        segment[184] = -102;
        segment[185] = -94;
        segment[186] = -93;
        segment[187] = -92;
        segment[188] = -91;
        segment[189] = -90;
        segment[190] = -89;
        segment[191] = -88;
        segment[192] = -87;
        segment[193] = -86;
        segment[194] = -78;
        segment[195] = -77;
        segment[196] = -76;
        segment[197] = -75;
        segment[198] = -74;
        segment[199] = -73;
        segment[200] = -72;
        segment[201] = -71;
        segment[202] = -70;
        segment[203] = -62;
        segment[204] = -61;
        segment[205] = -60;
        segment[206] = -59;
        segment[207] = -58;
        segment[208] = -57;
        segment[209] = -56;
        segment[210] = -55;
        segment[211] = -54;
        segment[212] = -46;
        segment[213] = -45;
        segment[214] = -44;
        segment[215] = -43;
        segment[216] = -42;
        segment[217] = -41;
        segment[218] = -40;
        segment[219] = -39;
        segment[220] = -38;
        segment[221] = -31;
        segment[222] = -30;
        segment[223] = -29;
        segment[224] = -28;
        segment[225] = -27;
        segment[226] = -26;
        segment[227] = -25;
        segment[228] = -24;
        segment[229] = -23;
        segment[230] = -22;
        segment[231] = -15;
        segment[232] = -14;
        segment[233] = -13;
        segment[234] = -12;
        segment[235] = -11;
        segment[236] = -10;
        segment[237] = -9;
        segment[238] = -8;
        segment[239] = -7;
        segment[240] = -6;
        segment[241] = 17;
        segment[243] = 2;
        segment[244] = 1;
        segment[245] = 2;
        segment[246] = 4;
        segment[247] = 4;
        segment[248] = 3;
        segment[249] = 4;
        segment[250] = 7;
        segment[251] = 5;
        segment[252] = 4;
        segment[253] = 4;
        segment[255] = 1;
        segment[256] = 2;
        segment[257] = 119;
        segment[259] = 1;
        segment[260] = 2;
        segment[261] = 3;
        segment[262] = 17;
        segment[263] = 4;
        segment[264] = 5;
        segment[265] = 33;
        segment[266] = 49;
        segment[267] = 6;
        segment[268] = 18;
        segment[269] = 65;
        segment[270] = 81;
        segment[271] = 7;
        segment[272] = 97;
        segment[273] = 113;
        segment[274] = 19;
        segment[275] = 34;
        segment[276] = 50;
        segment[277] = -127;
        segment[278] = 8;
        segment[279] = 20;
        segment[280] = 66;
        segment[281] = -111;
        segment[282] = -95;
        segment[283] = -79;
        segment[284] = -63;
        segment[285] = 9;
        segment[286] = 35;
        segment[287] = 51;
        segment[288] = 82;
        segment[289] = -16;
        segment[290] = 21;
        segment[291] = 98;
        segment[292] = 114;
        segment[293] = -47;
        segment[294] = 10;
        segment[295] = 22;
        segment[296] = 36;
        segment[297] = 52;
        segment[298] = -31;
        segment[299] = 37;
        segment[300] = -15;
        segment[301] = 23;
        segment[302] = 24;
        segment[303] = 25;
        segment[304] = 26;
        segment[305] = 38;
        segment[306] = 39;
        segment[307] = 40;
        segment[308] = 41;
        segment[309] = 42;
        segment[310] = 53;
        segment[311] = 54;
        segment[312] = 55;
        segment[313] = 56;
        segment[314] = 57;
        segment[315] = 58;
        segment[316] = 67;
        segment[317] = 68;
        segment[318] = 69;
        segment[319] = 70;
        segment[320] = 71;
        segment[321] = 72;
        segment[322] = 73;
        segment[323] = 74;
        segment[324] = 83;
        segment[325] = 84;
        segment[326] = 85;
        segment[327] = 86;
        segment[328] = 87;
        segment[329] = 88;
        segment[330] = 89;
        segment[331] = 90;
        segment[332] = 99;
        segment[333] = 100;
        segment[334] = 101;
        segment[335] = 102;
        segment[336] = 103;
        segment[337] = 104;
        segment[338] = 105;
        segment[339] = 106;
        segment[340] = 115;
        segment[341] = 116;
        segment[342] = 117;
        segment[343] = 118;
        segment[344] = 119;
        segment[345] = 120;
        segment[346] = 121;
        segment[347] = 122;
        segment[348] = -126;
        segment[349] = -125;
        segment[350] = -124;
        segment[351] = -123;
        segment[352] = -122;
        segment[353] = -121;
        segment[354] = -120;
        segment[355] = -119;
        segment[356] = -118;
        segment[357] = -110;
        segment[358] = -109;
        segment[359] = -108;
        segment[360] = -107;
        segment[361] = -106;
        segment[362] = -105;
        segment[363] = -104;
        segment[364] = -103;
        segment[365] = -102;
        segment[366] = -94;
        segment[367] = -93;
        segment[368] = -92;
        segment[369] = -91;
        segment[370] = -90;
        segment[371] = -89;
        segment[372] = -88;
        segment[373] = -87;
        segment[374] = -86;
        segment[375] = -78;
        segment[376] = -77;
        segment[377] = -76;
        segment[378] = -75;
        segment[379] = -74;
        segment[380] = -73;
        segment[381] = -72;
        segment[382] = -71;
        segment[383] = -70;
        segment[384] = -62;
        segment[385] = -61;
        segment[386] = -60;
        segment[387] = -59;
        segment[388] = -58;
        segment[389] = -57;
        segment[390] = -56;
        segment[391] = -55;
        segment[392] = -54;
        segment[393] = -46;
        segment[394] = -45;
        segment[395] = -44;
        segment[396] = -43;
        segment[397] = -42;
        segment[398] = -41;
        segment[399] = -40;
        segment[400] = -39;
        segment[401] = -38;
        segment[402] = -30;
        segment[403] = -29;
        segment[404] = -28;
        segment[405] = -27;
        segment[406] = -26;
        segment[407] = -25;
        segment[408] = -24;
        segment[409] = -23;
        segment[410] = -22;
        segment[411] = -14;
        segment[412] = -13;
        segment[413] = -12;
        segment[414] = -11;
        segment[415] = -10;
        segment[416] = -9;
        segment[417] = -8;
        segment[418] = -7;
        segment[419] = -6;

        try {
            output.write(segment);
        } catch (IOException e) {
            this.error = e;
        }

    }

    /**
     * Writes both quantization tables in one segment. The length field, 0x0084 = 132, covers its
     * own two bytes plus two tables of one id byte and 64 entries each.
     */
    private void writeQuantTables() {
        byte[] header = new byte[4];

        header[0] = -1;
        header[1] = -37;
        header[3] = -124;

        try {
            this.output.write(header);
            // Id byte 0 comes before the first table and 1 before the second.
            this.output.write(0);

            int i;
            for (i = 0; i < 64; ++i) {
                // Each entry is cast to one byte, so values above 255 would be written truncated.
                // Entries go out in stored order, not the remapped order used for quantizing.
                this.output.write((byte) this.quantTables[0][i]);
            }

            this.output.write(1);

            for (i = 0; i < 64; ++i) {
                this.output.write((byte) this.quantTables[1][i]);
            }
        } catch (IOException e) {
            this.error = e;
        }

    }

    /**
     * Writes the frame header, with height and width as big-endian 16-bit values, so dimensions
     * above 65535 lose their high bits. The other bytes are fixed and must stay in step with
     * writeScanHeader and encodeBlock.
     */
    private void writeFrameHeader(int imageWidth, int imageHeight) {
        byte[] header = new byte[19];

        header[0] = -1;
        header[1] = -64;
        header[3] = 17;
        header[4] = 8;
        // Example: height 600 is written as 0x02 followed by 0x58.
        header[5] = (byte) (imageHeight >>> 8);
        header[6] = (byte) (255 & imageHeight);
        header[7] = (byte) (imageWidth >>> 8);
        header[8] = (byte) (255 & imageWidth);
        header[9] = 3;
        header[10] = 1;
        header[11] = 17;
        header[13] = 2;
        header[14] = 17;
        header[15] = 1;
        header[16] = 3;
        header[17] = 17;
        header[18] = 1;

        try {
            output.write(header);
        } catch (IOException e) {
            this.error = e;
        }

    }

    /**
     * Writes a fixed scan header. Its table selectors must agree with the DC and AC tables
     * encodeBlock picks for each component, and entropy-coded data follows directly after it.
     */
    private void writeScanHeader() {
        byte[] header = new byte[14];

        header[0] = -1;
        header[1] = -38;
        header[3] = 12;
        header[4] = 3;
        header[5] = 1;
        header[7] = 2;
        header[8] = 17;
        header[9] = 3;
        header[10] = 17;
        header[12] = 63;

        try {
            output.write(header);
        } catch (IOException e) {
            this.error = e;
        }

    }

    /**
     * Writes the two-byte end marker and then closes the output stream; a failure in either is
     * recorded in error.
     */
    private void writeEndOfImage() {
        byte[] marker = new byte[]{-1, -39};

        try {
            output.write(marker);
            output.close();
        } catch (IOException e) {
            this.error = e;
        }

    }

    /**
     * Transforms one 8×8 block in place with a separable integer DCT, rows first and then columns,
     * and writes the quantized coefficients into quantized. The constants are 13-bit fixed-point
     * multipliers: the row pass keeps 2 extra fraction bits, and the column pass removes them
     * together with the 13-bit scaling. The outputs end up 8 times the true coefficients, which is
     * why toScaledNaturalOrder multiplies the divisors by 8.
     */
    private static void forwardDctQuantize(int[] block, int[] quantized, int[] quantScales) {
        int blockOffset = 0;

        // row only counts iterations; blockOffset walks the rows from 0 to 56.
        for (int row = 7; row >= 0; --row) {
            int tmp0 = block[0 + blockOffset] + block[7 + blockOffset];
            int tmp7 = block[0 + blockOffset] - block[7 + blockOffset];
            int tmp1 = block[1 + blockOffset] + block[6 + blockOffset];
            int tmp6 = block[1 + blockOffset] - block[6 + blockOffset];
            int tmp2 = block[2 + blockOffset] + block[5 + blockOffset];
            int tmp5 = block[2 + blockOffset] - block[5 + blockOffset];
            int tmp3 = block[3 + blockOffset] + block[4 + blockOffset];
            int tmp4 = block[3 + blockOffset] - block[4 + blockOffset];
            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;
            // Even part, built from sums of mirrored sample pairs. Coefficients 0 and 4 need no
            // multiply, so they are scaled by 4 to carry the same 2 fraction bits as the other
            // outputs.
            block[0 + blockOffset] = tmp10 + tmp11 << 2;
            block[4 + blockOffset] = tmp10 - tmp11 << 2;
            int z1 = (tmp12 + tmp13) * 4433;
            // Adding 1024, half of 2048, makes the >> 11 round to nearest.
            block[2 + blockOffset] = z1 + tmp13 * 6270 + 1024 >> 11;
            block[6 + blockOffset] = z1 - tmp12 * 15137 + 1024 >> 11;
            int z5 = tmp4 + tmp7;
            int z6 = tmp5 + tmp6;
            int z3 = tmp4 + tmp6;
            int z4 = tmp5 + tmp7;
            int z5a = (z3 + z4) * 9633;
            int tmp4a = tmp4 * 2446;
            int tmp5a = tmp5 * 16819;
            int tmp6a = tmp6 * 25172;
            int tmp7a = tmp7 * 12299;
            z5 *= -7373;
            z6 *= -20995;
            z3 = z3 * -16069 + z5a;
            z4 = z4 * -3196 + z5a;
            // Odd part, from the differences of mirrored pairs; the four outputs share the z terms
            // to save multiplications.
            block[7 + blockOffset] = tmp4a + z5 + z3 + 1024 >> 11;
            block[5 + blockOffset] = tmp5a + z6 + z4 + 1024 >> 11;
            block[3 + blockOffset] = tmp6a + z6 + z3 + 1024 >> 11;
            block[1 + blockOffset] = tmp7a + z5 + z4 + 1024 >> 11;
            blockOffset += 8;
        }

        int columnOffset = 0;

        // Column pass over the row results: offsets step by 8 to move down one column, and
        // columnOffset moves across the columns.
        for (int column = 7; column >= 0; --column) {
            int tmp0 = block[0 + columnOffset] + block[56 + columnOffset];
            int tmp7 = block[0 + columnOffset] - block[56 + columnOffset];
            int tmp1 = block[8 + columnOffset] + block[48 + columnOffset];
            int tmp6 = block[8 + columnOffset] - block[48 + columnOffset];
            int tmp2 = block[16 + columnOffset] + block[40 + columnOffset];
            int tmp5 = block[16 + columnOffset] - block[40 + columnOffset];
            int tmp3 = block[24 + columnOffset] + block[32 + columnOffset];
            int tmp4 = block[24 + columnOffset] - block[32 + columnOffset];
            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;
            // Adding 2 and shifting by 2 rounds away the 2 fraction bits kept by the row pass; a
            // flat block of value v reaches 64v here.
            block[0 + columnOffset] = tmp10 + tmp11 + 2 >> 2;
            block[32 + columnOffset] = tmp10 - tmp11 + 2 >> 2;
            int z1 = (tmp12 + tmp13) * 4433;
            // 16384 is half of 32768, so >> 15 rounds to nearest while removing both the 13-bit
            // constant scale and the 2 row-pass bits.
            block[16 + columnOffset] = z1 + tmp13 * 6270 + 16384 >> 15;
            block[48 + columnOffset] = z1 - tmp12 * 15137 + 16384 >> 15;
            int z5 = tmp4 + tmp7;
            int z6 = tmp5 + tmp6;
            int z3 = tmp4 + tmp6;
            int z4 = tmp5 + tmp7;
            int z5a = (z3 + z4) * 9633;
            int tmp4a = tmp4 * 2446;
            int tmp5a = tmp5 * 16819;
            int tmp6a = tmp6 * 25172;
            int tmp7a = tmp7 * 12299;
            z5 *= -7373;
            z6 *= -20995;
            z3 = z3 * -16069 + z5a;
            z4 = z4 * -3196 + z5a;
            block[56 + columnOffset] = tmp4a + z5 + z3 + 16384 >> 15;
            block[40 + columnOffset] = tmp5a + z6 + z4 + 16384 >> 15;
            block[24 + columnOffset] = tmp6a + z6 + z3 + 16384 >> 15;
            block[8 + columnOffset] = tmp7a + z5 + z4 + 16384 >> 15;
            ++columnOffset;
        }

        // quantize with rounding toward the nearest value, symmetric around zero
        for (int elemIdx = 0; elemIdx < 64; ++elemIdx) {
            // Each coefficient is divided by the divisor at its row-major position and stored at
            // index Segment.zigzagInverse[elemIdx], the order in which encodeBlock reads k = 0 to
            // 63.
            int value = block[elemIdx];
            int quantValue = quantScales[elemIdx];
            if (value < 0) {
                // Negative values are rounded on their magnitude and then negated. With divisor
                // 48, 100 gives (100 + 24) / 48 = 2 and -100 gives -2, whereas integer division
                // alone would round toward zero.
                value = (-value + (quantValue >> 1)) / quantValue;
                quantized[Segment.zigzagInverse[elemIdx]] = -value;
            } else {
                quantized[Segment.zigzagInverse[elemIdx]] = (value + (quantValue >> 1)) / quantValue;
            }
        }

    }
}
