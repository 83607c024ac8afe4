/*
 * Holds only fixed int data and no behavior: position constants, ascending int arrays, and three
 * ids set once when the class initializes. The position constants are non-negative literals from 0
 * to 61, so each one is a usable offset only into an array long enough to reach it. They are
 * compile-time constants and are copied into each class that uses them when that class is
 * compiled. The arrays and the three ids are instead read from this class at run time. A position
 * constant stays correct only while the array it is used with keeps its element order.
 */
package app.resources;

/**
 * Attribute id arrays used for reading styled attributes, together with the
 * indices of single attributes within those arrays, and three fixed resource ids.
 */
public final class ResourceIds {
  /**
   * Each position constant is a static final int with a literal value, so Java treats it as a
   * constant expression. The compiler copies the number into every class that reads it, and
   * reading one does not trigger this class's initialization. After a value changes here, each
   * class that uses it must be recompiled, or it keeps the old number.
   */
  public static final int indexA0 = 24;
  public static final int indexA2 = 1;
  public static final int indexA4 = 5;
  public static final int indexA5 = 59;
  public static final int indexB0 = 25;
  /**
   * Many constants share a value: indexB3, indexC2, indexD and indexR0 are all 0. A value is only
   * an offset, so two such names reach the same element only when both are applied to the same
   * array.
   */
  public static final int indexB3 = 0;
  public static final int indexB4 = 6;
  public static final int indexB5 = 60;
  public static final int indexC0 = 26;
  public static final int indexC2 = 0;
  public static final int indexC3 = 1;
  public static final int indexC4 = 7;
  /**
   * indexC5, at 61, is the largest position in the class, so it is in bounds only for an array of
   * at least 62 entries. Of the arrays here, only idListBB (125 entries) and idListu4 (62 entries)
   * are that long. Applied to idListu4, 61 is its last entry.
   */
  public static final int indexC5 = 61;
  /**
   * The unsuffixed names indexD through indexJ count up by one per letter, from 0 to 6. An array
   * read with all of them therefore needs at least seven entries.
   */
  public static final int indexD = 0;
  public static final int indexD0 = 27;
  public static final int indexD2 = 1;
  public static final int indexD3 = 2;
  public static final int indexD4 = 8;
  public static final int indexE = 1;
  public static final int indexE0 = 28;
  public static final int indexE1 = 0;
  public static final int indexE4 = 9;
  public static final int indexE5 = 0;
  public static final int indexF = 2;
  public static final int indexF0 = 29;
  public static final int indexF2 = 0;
  public static final int indexF3 = 0;
  public static final int indexF4 = 10;
  public static final int indexF5 = 1;
  public static final int indexG = 3;
  public static final int indexG0 = 30;
  public static final int indexG1 = 0;
  public static final int indexG2 = 1;
  public static final int indexG3 = 1;
  public static final int indexG4 = 11;
  public static final int indexG5 = 2;
  public static final int indexH = 4;
  public static final int indexH0 = 31;
  public static final int indexH1 = 1;
  public static final int indexH3 = 2;
  public static final int indexH4 = 12;
  public static final int indexI = 5;
  public static final int indexI0 = 32;
  public static final int indexI1 = 2;
  public static final int indexI2 = 0;
  public static final int indexI3 = 3;
  public static final int indexI4 = 13;
  public static final int indexJ = 6;
  public static final int indexJ0 = 33;
  public static final int indexJ1 = 3;
  public static final int indexJ2 = 1;
  public static final int indexJ3 = 4;
  public static final int indexJ4 = 14;
  public static final int indexK0 = 34;
  public static final int indexK1 = 4;
  public static final int indexK2 = 2;
  public static final int indexK3 = 5;
  public static final int indexK4 = 15;
  public static final int indexL0 = 35;
  public static final int indexL1 = 5;
  public static final int indexL3 = 6;
  public static final int indexL4 = 16;
  public static final int indexM0 = 36;
  public static final int indexM1 = 6;
  public static final int indexM3 = 7;
  public static final int indexM4 = 17;
  /**
   * indexN through indexY form another run restarting at 0 and climbing to 11, so they span twelve
   * consecutive positions. The lowercase indexl through indexs run from 0 to 7, and indexv and
   * indexw are 0 and 1.
   */
  public static final int indexN = 0;
  /**
   * The suffix-0 names indexc0 through indexz0 count 0 to 23, and indexA0 onward continue from 24.
   * indexM0 is 36 but indexN0 is 38, so no suffix-0 name holds 37, and the run ends at indexP0 =
   * 40.
   */
  public static final int indexN0 = 38;
  public static final int indexN1 = 7;
  public static final int indexN3 = 8;
  public static final int indexN4 = 18;
  public static final int indexO = 1;
  public static final int indexO0 = 39;
  public static final int indexO1 = 8;
  public static final int indexO3 = 9;
  public static final int indexO4 = 19;
  public static final int indexP = 2;
  public static final int indexP0 = 40;
  public static final int indexP1 = 9;
  public static final int indexP3 = 10;
  public static final int indexP4 = 20;
  public static final int indexQ = 3;
  public static final int indexQ1 = 10;
  public static final int indexQ3 = 11;
  public static final int indexQ4 = 21;
  public static final int indexR = 4;
  public static final int indexR0 = 0;
  public static final int indexR1 = 11;
  public static final int indexR3 = 12;
  public static final int indexR4 = 22;
  public static final int indexS = 5;
  public static final int indexS0 = 1;
  public static final int indexS1 = 12;
  public static final int indexS3 = 13;
  public static final int indexS4 = 23;
  public static final int indexT = 6;
  public static final int indexT0 = 2;
  public static final int indexT1 = 13;
  public static final int indexT3 = 14;
  public static final int indexT4 = 24;
  public static final int indexU = 7;
  public static final int indexU0 = 3;
  public static final int indexU1 = 14;
  public static final int indexU3 = 15;
  public static final int indexU4 = 25;
  public static final int indexV = 8;
  public static final int indexV0 = 4;
  public static final int indexV1 = 15;
  public static final int indexV3 = 16;
  public static final int indexV4 = 26;
  public static final int indexW = 9;
  public static final int indexW0 = 5;
  public static final int indexW1 = 16;
  public static final int indexW2 = 0;
  public static final int indexW3 = 17;
  public static final int indexW4 = 27;
  public static final int indexX = 10;
  public static final int indexX0 = 6;
  /**
   * indexW1 is 16 but indexX1 jumps to 19, so no suffix-1 name holds 17 or 18. indexX1 and indexY1
   * sit three and four places past indexW1, not one and two.
   */
  public static final int indexX1 = 19;
  public static final int indexX3 = 18;
  public static final int indexX4 = 28;
  public static final int indexY = 11;
  public static final int indexY1 = 20;
  public static final int indexY3 = 19;
  public static final int indexY4 = 29;
  public static final int indexZ2 = 0;
  public static final int indexZ3 = 20;
  public static final int indexZ4 = 30;
  public static final int indexa3 = 1;
  public static final int indexa4 = 21;
  public static final int indexa5 = 31;
  public static final int indexb2 = 1;
  public static final int indexb3 = 2;
  public static final int indexb4 = 22;
  public static final int indexb5 = 32;
  public static final int indexc0 = 0;
  public static final int indexc2 = 2;
  public static final int indexc3 = 3;
  public static final int indexc4 = 23;
  public static final int indexc5 = 33;
  public static final int indexd0 = 1;
  public static final int indexd2 = 3;
  public static final int indexd3 = 4;
  public static final int indexd4 = 24;
  public static final int indexd5 = 34;
  public static final int indexe0 = 2;
  public static final int indexe2 = 4;
  public static final int indexe3 = 5;
  public static final int indexe5 = 35;
  public static final int indexf0 = 3;
  public static final int indexf2 = 5;
  public static final int indexf3 = 6;
  public static final int indexf4 = 0;
  public static final int indexf5 = 36;
  public static final int indexg0 = 4;
  public static final int indexg2 = 6;
  public static final int indexg3 = 7;
  public static final int indexg4 = 1;
  public static final int indexg5 = 37;
  public static final int indexh0 = 5;
  public static final int indexh1 = 0;
  public static final int indexh2 = 7;
  public static final int indexh3 = 8;
  public static final int indexh4 = 2;
  public static final int indexh5 = 38;
  public static final int indexi0 = 6;
  public static final int indexi1 = 1;
  public static final int indexi2 = 8;
  public static final int indexi3 = 9;
  public static final int indexi4 = 3;
  public static final int indexi5 = 39;
  public static final int indexj0 = 7;
  public static final int indexj4 = 4;
  public static final int indexj5 = 40;
  public static final int indexk0 = 8;
  public static final int indexk2 = 0;
  public static final int indexk4 = 5;
  public static final int indexk5 = 41;
  public static final int indexl = 0;
  public static final int indexl0 = 9;
  public static final int indexl1 = 0;
  public static final int indexl2 = 1;
  public static final int indexl4 = 6;
  public static final int indexl5 = 42;
  public static final int indexm = 1;
  public static final int indexm0 = 10;
  public static final int indexm2 = 2;
  public static final int indexm4 = 7;
  public static final int indexm5 = 43;
  public static final int indexn = 2;
  public static final int indexn0 = 11;
  public static final int indexn1 = 0;
  public static final int indexn2 = 3;
  public static final int indexn3 = 0;
  public static final int indexn4 = 8;
  public static final int indexn5 = 44;
  public static final int indexo = 3;
  public static final int indexo0 = 12;
  public static final int indexo1 = 1;
  public static final int indexo2 = 4;
  public static final int indexo3 = 1;
  public static final int indexo4 = 9;
  public static final int indexo5 = 45;
  public static final int indexp = 4;
  public static final int indexp0 = 13;
  public static final int indexp2 = 5;
  public static final int indexp3 = 2;
  public static final int indexp4 = 10;
  public static final int indexp5 = 46;
  public static final int indexq = 5;
  public static final int indexq0 = 14;
  public static final int indexq2 = 6;
  public static final int indexq3 = 3;
  public static final int indexq4 = 12;
  public static final int indexq5 = 47;
  public static final int indexr = 6;
  public static final int indexr0 = 15;
  public static final int indexr2 = 7;
  public static final int indexr3 = 4;
  public static final int indexr4 = 14;
  public static final int indexr5 = 48;
  public static final int indexs = 7;
  public static final int indexs0 = 16;
  public static final int indexs1 = 0;
  public static final int indexs2 = 8;
  public static final int indexs3 = 5;
  public static final int indexs5 = 49;
  public static final int indext0 = 17;
  public static final int indext1 = 1;
  public static final int indext2 = 9;
  public static final int indext3 = 6;
  public static final int indext4 = 0;
  public static final int indext5 = 50;
  public static final int indexu0 = 18;
  public static final int indexu1 = 2;
  public static final int indexu3 = 7;
  public static final int indexu5 = 51;
  public static final int indexv = 0;
  public static final int indexv0 = 19;
  public static final int indexv4 = 0;
  /**
   * indexu5 is 51 but indexv5 is 54. No constant in the class holds 52 or 53, so those two
   * positions are reached by none of these names.
   */
  public static final int indexv5 = 54;
  public static final int indexw = 1;
  public static final int indexw0 = 20;
  public static final int indexw2 = 0;
  public static final int indexw4 = 1;
  public static final int indexw5 = 55;
  public static final int indexx0 = 21;
  public static final int indexx2 = 1;
  public static final int indexx4 = 2;
  public static final int indexx5 = 56;
  public static final int indexy0 = 22;
  public static final int indexy4 = 3;
  public static final int indexy5 = 57;
  public static final int indexz0 = 23;
  public static final int indexz2 = 0;
  public static final int indexz4 = 4;
  public static final int indexz5 = 58;
  /**
   * Every array in the class lists its values in strictly ascending order, so values under 17
   * million always come before the larger ones. Inserting a value at its sorted place shifts each
   * later entry up by one. Any position constant that addressed one of those later entries would
   * then need to grow by one as well. idListA has 29 entries, at positions 0 to 28.
   */
  public static final int[] idListA = {
    2130968645, 2130968652, 2130968653, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817,
    2130968818, 2130968854, 2130968879, 2130968880, 2130968906, 2130968997, 2130969003, 2130969009,
    2130969010, 2130969013, 2130969032, 2130969047, 2130969172, 2130969236, 2130969284, 2130969301,
    2130969302, 2130969392, 2130969395, 2130969502, 2130969512
  };
  /**
   * A one-element array has position 0 as its only valid index. Reading position 1 or higher
   * throws ArrayIndexOutOfBoundsException.
   */
  public static final int[] idListB = { 16842931 };
  public static final int[] idListC = { 16843071 };
  /**
   * Zero-length array: any index read, even 0, throws ArrayIndexOutOfBoundsException, and a loop
   * over it runs no times.
   */
  public static final int[] idListD = {  };
  /**
   * Several values here also appear in idListA, such as 2130968645 and 2130969512. The same value
   * can sit at different positions in different arrays.
   */
  public static final int[] idListE = { 2130968645, 2130968652, 2130968774, 2130968997, 2130969395, 2130969512 };
  public static final int[] idListF = { 2130968929, 2130969033 };
  public static final int[] idListG = { 16842994, 2130968702, 2130968703, 2130969161, 2130969162, 2130969233, 2130969355, 2130969357 };
  public static final int[] idListH = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  public static final int[] idListI = { 16842960, 16843161 };
  public static final int[] idListJ = { 16843161, 16843849, 16843850, 16843851 };
  public static final int[] idListK = { 16842964, 16843919, 16844096, 2130968906, 2130968930, 2130969152, 2130969153, 2130969386 };
  public static final int[] idListT = { 2130969380, 2130969381, 2130969383, 2130969384 };
  public static final int[] idListU = { 2130969148, 2130969149 };
  public static final int[] idListX = { 16843033, 2130969371, 2130969500, 2130969501 };
  public static final int[] idListY = { 16843074, 2130969497, 2130969498, 2130969499 };
  public static final int[] idListZ = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
  /**
   * 21 entries, at positions 0 to 20. 16842804 is the first entry here and also the first in
   * idListZ, idListb0, idListH5, idListI5 and idListD5.
   */
  public static final int[] idListAA = { 
    16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968888, 2130968889,
    2130968890, 2130968891, 2130968893, 2130968894, 2130968895, 2130968896, 2130968956, 2130968978,
    2130968986, 2130969069, 2130969155, 2130969441, 2130969475
  };
  /**
   * The longest array in the class, with 125 entries at positions 0 to 124. Its two values under
   * 17 million occupy positions 0 and 1, so the larger values start at position 2.
   */
  public static final int[] idListBB = { 
    16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
    2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
    2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
    2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
    2130968613, 2130968618, 2130968619, 2130968620, 2130968621, 2130968638, 2130968678, 2130968695,
    2130968696, 2130968697, 2130968698, 2130968699, 2130968705, 2130968706, 2130968730, 2130968737,
    2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968793,
    2130968794, 2130968801, 2130968826, 2130968870, 2130968875, 2130968876, 2130968881, 2130968883,
    2130968898, 2130968899, 2130968902, 2130968903, 2130968905, 2130969009, 2130969027, 2130969157,
    2130969158, 2130969159, 2130969160, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
    2130969168, 2130969169, 2130969170, 2130969171, 2130969260, 2130969261, 2130969262, 2130969283,
    2130969285, 2130969308, 2130969310, 2130969311, 2130969312, 2130969334, 2130969337, 2130969339,
    2130969340, 2130969368, 2130969369, 2130969407, 2130969452, 2130969454, 2130969455, 2130969456,
    2130969458, 2130969459, 2130969460, 2130969461, 2130969469, 2130969470, 2130969514, 2130969515,
    2130969516, 2130969517, 2130969546, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565,
    2130969566, 2130969567, 2130969568, 2130969569, 2130969570
  };
  public static final int[] idListCC = { 2130968646, 2130968656, 2130968658, 2130969011, 2130969197, 2130969240, 2130969545 };
  /**
   * 2130968906 shows how a value's position depends on its array. It is at position 1 here and in
   * idListLL, at position 3 in idListK, and at position 12 in idListA. A position constant is only
   * meaningful together with the array it was counted against.
   */
  public static final int[] idListKK = { 2130968654, 2130968906, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130969004, 2130969254, 2130969256, 2130969257 };
  public static final int[] idListLL = { 2130968654, 2130968906, 2130969039, 2130969042, 2130969044, 2130969045, 2130969048, 2130969060, 2130969061, 2130969062, 2130969068, 2130969204 };
  public static final int[] idListMM = { 
    16843840, 2130968654, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968671,
    2130968672, 2130968673, 2130968992, 2130969343, 2130969346
  };
  public static final int[] idListZZ = { 2130968625 };
  /**
   * 13 entries. Its first value matches the single entry of idListC and also appears in idListI5,
   * at position 3 there.
   */
  public static final int[] idLista0 = { 16843071, 16843072, 2130968709, 2130968710, 2130968711, 2130968713, 2130968714, 2130968715, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823 };
  public static final int[] idListb0 = { 
    16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968733, 2130968734,
    2130968735, 2130968736, 2130968738, 2130968739, 2130968740, 2130968742, 2130968743, 2130968744,
    2130968745, 2130968746, 2130968747, 2130968748, 2130968753, 2130968754, 2130968755, 2130968757,
    2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968919,
    2130969002, 2130969014, 2130969019, 2130969323, 2130969343, 2130969346, 2130969351, 2130969471,
    2130969480
  };
  /**
   * Seven entries. idListZ1 holds three of them, 2130969341, 2130969360 and a nearby value, so a
   * value's index in one array does not carry over to the other.
   */
  public static final int[] idListQ0 = { 2130968732, 2130968749, 2130968750, 2130968751, 2130969341, 2130969358, 2130969360 };
  public static final int[] idListY0 = { 
    2130968777, 2130968778, 2130968824, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935,
    2130968936, 2130968937, 2130969200, 2130969329, 2130969331, 2130969387, 2130969502, 2130969503,
    2130969513
  };
  public static final int[] idListZ0 = { 2130969078, 2130969079 };
  public static final int[] idLista1 = { 16843173, 16843551, 2130968626 };
  public static final int[] idListb1 = { 16843015, 2130968700, 2130968707, 2130968708 };
  public static final int[] idListc1 = { 2130969065, 2130969385 };
  public static final int[] idListd1 = { 16842931, 2130969074, 2130969075, 2130969077, 2130969126, 2130969137, 2130969138 };
  public static final int[] idListe1 = { 
    2130968635, 2130968636, 2130968659, 2130968779, 2130968892, 2130968991, 2130969367, 2130969487
  };
  public static final int[] idListf1 = { 2130968906, 2130968938, 2130969002, 2130969351, 2130969356 };
  public static final int[] idListg1 = { 2130968663, 2130968664 };
  /**
   * 17 entries. Like idListb0, idListF1 and idListu2, it contains the pair 2130969343 and
   * 2130969346, the entire contents of idListB2.
   */
  public static final int[] idListj1 = { 
    16842766, 2130968654, 2130968655, 2130968677, 2130968906, 2130968919, 2130968945, 2130968946,
    2130969002, 2130969012, 2130969199, 2130969300, 2130969323, 2130969343, 2130969346, 2130969351,
    2130969541
  };
  public static final int[] idListk1 = { 2130968663 };
  public static final int[] idListm1 = { 2130969056, 2130969156 };
  public static final int[] idListp1 = { 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984 };
  public static final int[] idListq1 = { 
    16844082, 16844083, 16844095, 16844143, 16844144, 2130968977, 2130968985, 2130968986,
    2130968987, 2130969539
  };
  public static final int[] idListr1 = { 16843017, 16843264, 2130968988 };
  /**
   * 12 entries, all under 17 million, so no larger values follow them.
   */
  public static final int[] idListv1 = { 
    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
    16844048, 16844049, 16844050, 16844051
  };
  public static final int[] idListw1 = { 16843173, 16844052 };
  public static final int[] idListx1 = { 2130969254, 2130969256, 2130969257 };
  public static final int[] idListy1 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968880, 2130968882, 2130969203, 2130969350 };
  public static final int[] idListz1 = { 16842931, 16842996, 16842997, 16843137 };
  public static final int[] idListA1 = { 16843436, 16843437 };
  public static final int[] idListB1 = { 2130968647, 2130968648, 2130968649, 2130968650 };
  public static final int[] idListC1 = { 2130969174, 2130969175, 2130969176, 2130969177, 2130969178 };
  public static final int[] idListD1 = { 16843296 };
  public static final int[] idListF1 = { 
    16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968654, 2130968655,
    2130968833, 2130968906, 2130969013, 2130969015, 2130969016, 2130969017, 2130969020, 2130969021,
    2130969323, 2130969343, 2130969346, 2130969388, 2130969389
  };
  public static final int[] idListZ1 = { 2130968731, 2130969341, 2130969360 };
  public static final int[] idLista2 = { 16843277, 2130968858, 2130968859, 2130968860, 2130968861, 2130969309, 2130969571, 2130969572, 2130969573 };
  public static final int[] idListj2 = { 16843191, 16843192, 16843193, 16843194, 2130969040, 2130969049, 2130969050, 2130969057, 2130969058, 2130969062 };
  public static final int[] idListu2 = { 16843237, 2130968712, 2130968733, 2130968735, 2130969323, 2130969343, 2130969346, 2130969382, 2130969388, 2130969389 };
  /**
   * idListv2 and idListy2 hold the same two values but are separate array objects. Comparing them
   * with == gives false, while Arrays.equals gives true.
   */
  public static final int[] idListv2 = { 2130968707, 2130969542 };
  public static final int[] idListy2 = { 2130968707, 2130969542 };
  public static final int[] idListB2 = { 2130969343, 2130969346 };
  public static final int[] idListE2 = { 16844159, 2130969155 };
  public static final int[] idListH2 = { 16842804, 16844159, 2130969155 };
  public static final int[] idListL2 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
  /**
   * 23 entries. Its first thirteen values are under 17 million, so the larger values begin at
   * position 13.
   */
  public static final int[] idListM2 = { 
    16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
    16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968610, 2130968612,
    2130968627, 2130968812, 2130969020, 2130969021, 2130969241, 2130969349, 2130969519
  };
  public static final int[] idListN2 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969299, 2130969390 };
  /**
   * 21 entries. It shares a run of values from 2130969039 to 2130969062 with idListLL, but the two
   * arrays interleave different neighbours, so positions differ.
   */
  public static final int[] idListO2 = { 
    16842964, 16842973, 16843039, 2130968906, 2130968996, 2130969039, 2130969041, 2130969043,
    2130969044, 2130969045, 2130969046, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053,
    2130969054, 2130969055, 2130969059, 2130969062, 2130969204
  };
  public static final int[] idListP2 = { 16843126, 16843465, 2130969251 };
  public static final int[] idListQ2 = { 2130969379 };
  public static final int[] idListR2 = { 2130969544 };
  public static final int[] idListS2 = { 2130969253, 2130969259 };
  public static final int[] idListT2 = { 16842948, 16842987, 16842993, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130969073, 2130969322, 2130969366, 2130969372 };
  public static final int[] idListU2 = { 2130969035 };
  public static final int[] idListV2 = { 2130968670 };
  public static final int[] idListX2 = { 
    16842970, 16843039, 16843296, 16843364, 2130968767, 2130968802, 2130968863, 2130968993, 2130969022,
    2130969070, 2130969306, 2130969307, 2130969332, 2130969333, 2130969391, 2130969399, 2130969552
  };
  /**
   * Ten values that rise by one except between 2130968832 and 2130968834, which skips one number.
   * The positions run 0 to 9 regardless of that gap.
   */
  public static final int[] idListY2 = { 2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838 };
  public static final int[] idListj3 = { 2130969343, 2130969346, 2130969388, 2130969389 };
  public static final int[] idListk3 = { 
    16842766, 16842788, 16843078, 16843486, 16843487, 2130968994, 2130968995, 2130969066, 2130969067, 2130969488, 2130969489, 2130969490, 2130969494, 2130969495,
    2130969496, 2130969524, 2130969525, 2130969526, 2130969527
  };
  public static final int[] idListl3 = { 2130969363, 2130969364, 2130969365 };
  public static final int[] idListm3 = { 16843039, 2130968611, 2130968631, 2130968651, 2130968654, 2130968655, 2130968906, 2130969195 };
  public static final int[] idListv3 = { 16842930, 16843126, 16843131, 16843362, 2130969284 };
  /**
   * Same six values as idListH, in the same order, but a distinct array object. Reference
   * comparison tells them apart even though their contents match.
   */
  public static final int[] idListw3 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  public static final int[] idListx3 = { 16843161 };
  public static final int[] idListy3 = { 16843044, 16843045, 16843074, 2130969354, 2130969370, 2130969403, 2130969404, 2130969408, 2130969491, 2130969492, 2130969493, 2130969523, 2130969528, 2130969529 };
  public static final int[] idListz3 = { 2130969542 };
  public static final int[] idListA3 = { 16842754, 16842994, 16843087 };
  /**
   * 25 entries rising by one from 2130969411, except that 2130969433 is absent. Entries after
   * 2130969432 are therefore one position lower than their offset from the first value would
   * suggest.
   */
  public static final int[] idListE3 = { 
    2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418,
    2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426,
    2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969434, 2130969435,
    2130969436
  };
  public static final int[] idliste4 = { 
    16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
    16843107, 16843108, 16843692, 16844165, 2130968978, 2130968986, 2130969441, 2130969475
  };
  public static final int[] idLists4 = { 2130969473 };
  /**
   * 62 entries, at positions 0 to 61. Together with idListBB, it is one of only two arrays long
   * enough for the largest position constants.
   */
  public static final int[] idListu4 = { 
    16842766, 16842906, 16843088, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687,
    2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968839, 2130968840,
    2130968841, 2130968842, 2130968843, 2130968844, 2130968911, 2130968912, 2130968913, 2130968914,
    2130968915, 2130968916, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927,
    2130968928, 2130968998, 2130968999, 2130969000, 2130969001, 2130969005, 2130969006, 2130969007,
    2130969008, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969277, 2130969278,
    2130969279, 2130969296, 2130969297, 2130969298, 2130969343, 2130969346, 2130969374, 2130969375,
    2130969376, 2130969377, 2130969378, 2130969396, 2130969397, 2130969398
  };
  public static final int[] idListD5 = { 16842804, 2130968917, 2130968918 };
  /**
   * 30 entries. It repeats the run 2130968813 to 2130968818 found in idListA, but that run starts
   * at position 5 here and at position 3 in idListA.
   */
  public static final int[] idListH5 = { 
    16842927, 16843072, 2130968701, 2130968775, 2130968776, 2130968813, 2130968814, 2130968815,
    2130968816, 2130968817, 2130968818, 2130969172, 2130969173, 2130969196, 2130969204, 2130969234,
    2130969235, 2130969284, 2130969392, 2130969393, 2130969394, 2130969502, 2130969504, 2130969505,
    2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511
  };
  /**
   * Seven entries. Only the last value is 17 million or more, so it sits at position 6.
   */
  public static final int[] idListI5 = { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968654 };
  public static final int[] idListJ5 = { 16842752, 16842970, 2130969255, 2130969258, 2130969485 };
  public static final int[] idListK5 = { 16842964, 2130968654, 2130968655 };
  public static final int[] idListL5 = { 16842948 };
  /**
   * The last array in the class. Array fields and the static block run in text order during class
   * initialization, so every array already exists before primaryId is set.
   */
  public static final int[] idListM5 = { 16842960, 16842994, 16842995 };
  /**
   * These three fields are blank finals assigned in the static block, so they are not constant
   * expressions. Other classes read them at run time instead of copying them, and reading one
   * triggers this class's initialization. They cannot be used as case labels in a switch.
   */
  public static final int primaryId;
  public static final int secondaryId;
  public static final int tertiaryId;

  static {
    // The three ids are consecutive, 2131361900 to 2131361902. The largest leaves 2147483647 −
    // 2131361902 = 16121745 before int arithmetic on it would wrap past Integer.MAX_VALUE.
    primaryId = 2131361900;
    secondaryId = 2131361901;
    tertiaryId = 2131361902;
  }
}
