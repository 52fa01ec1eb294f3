/*
 * Holds fixed integer data for the rest of the program: public int arrays built once in a static
 * initializer, plus public int index values fixed at compile time. Readers take an array field
 * and, where they need one element, pair it with one of the index values. The class shares this
 * data as global state and declares no methods, so nothing needs to be called first. The static
 * block fills every array on the class's first active use. Reading an index value does not trigger
 * that, because each one is a compile-time constant. Every array lists its values in strictly
 * ascending order with no repeats, and all values fall in two numeric bands, one near 16.8 million
 * and one near 2.13 billion.
 */
package app.resources.ids;

/**
 * Every member is static, so the class is only ever used through its name and never needs an
 * instance. Being final, it cannot be subclassed to add or hide fields.
 */
public final class ResourceIds {
	/**
	 * Each array field here is a blank final. The static block must assign it exactly once, or the
	 * class will not compile. The final modifier fixes only the reference, so any caller can still
	 * write an element, and every other reader sees that write. This first array is assigned 29
	 * values, so its valid positions are 0 through 28.
	 */
	public static final int[] attrsLowA;
	public static final int[] attrsLowB;
	public static final int[] attrsLowC;
	public static final int[] attrsLowD;
	public static final int[] attrsLowE;
	public static final int[] attrsLowF;
	public static final int[] attrsLowG;
	public static final int[] attrsLowH;
	public static final int[] attrsLowI;
	public static final int[] attrsLowJ;
	public static final int[] attrsLowK;
	public static final int[] attrsLowT;
	public static final int[] attrsLowU;
	public static final int[] attrsLowX;
	public static final int[] attrsLowY;
	public static final int[] attrsLowZ;
	/**
	 * This group of arrays follows the same rule as the one above it. The values run strictly
	 * upward within each array, and the smaller band always comes before the larger band. Any
	 * value added here has to keep that order.
	 */
	public static final int[] attrsA;
	public static final int[] attrsB;
	public static final int[] attrsC;
	public static final int[] attrsI;
	public static final int[] attrsJ;
	public static final int[] attrsW;
	/**
	 * Every index value is a static final int with a literal initializer. The compiler copies
	 * these values into each class that reads them, so changing one only takes effect in classes
	 * that are recompiled. Reading one never runs this class's static block.
	 */
	public static final int indexA0 = 15;
	public static final int indexA2 = 1;
	public static final int indexA5 = 38;
	public static final int indexB0 = 16;
	public static final int indexB2 = 2;
	public static final int indexB4 = 0;
	public static final int indexB5 = 39;
	public static final int indexC0 = 17;
	public static final int indexC2 = 3;
	/**
	 * Many index names share a value. For example, indexB4, indexC3, indexD and indexK are all 0.
	 * A value seen at run time therefore cannot tell which field it came from.
	 */
	public static final int indexC3 = 0;
	public static final int indexC4 = 1;
	public static final int indexC5 = 40;
	public static final int indexD = 0;
	public static final int indexD0 = 18;
	public static final int indexD2 = 4;
	public static final int indexD3 = 1;
	public static final int indexD4 = 2;
	public static final int indexD5 = 41;
	public static final int indexE = 1;
	public static final int indexE0 = 19;
	public static final int indexE2 = 5;
	public static final int indexE3 = 2;
	public static final int indexE4 = 3;
	/**
	 * The values in this suffix-5 run climb from indexA5 = 38 through indexD5 = 41. They then jump
	 * to 44 here, so nothing in the run holds 42 or 43.
	 */
	public static final int indexE5 = 44;
	public static final int indexF = 2;
	public static final int indexF0 = 20;
	public static final int indexF2 = 6;
	public static final int indexF3 = 3;
	public static final int indexF4 = 4;
	public static final int indexF5 = 45;
	public static final int indexG = 3;
	public static final int indexG0 = 21;
	public static final int indexG1 = 0;
	public static final int indexG2 = 7;
	public static final int indexG3 = 4;
	public static final int indexG4 = 5;
	public static final int indexG5 = 46;
	public static final int indexH = 4;
	public static final int indexH0 = 22;
	public static final int indexH1 = 1;
	public static final int indexH2 = 8;
	public static final int indexH3 = 5;
	public static final int indexH4 = 6;
	public static final int indexH5 = 47;
	public static final int indexI0 = 23;
	public static final int indexI3 = 6;
	public static final int indexI4 = 7;
	/**
	 * At 48, this is the largest index value in the class. An array read at this position needs at
	 * least 49 elements. Reading attrsLowA, which has 29 elements, at this position would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int indexI5 = 48;
	public static final int indexJ0 = 24;
	public static final int indexJ2 = 0;
	public static final int indexJ3 = 7;
	public static final int indexJ4 = 8;
	public static final int indexK = 0;
	public static final int indexK0 = 25;
	public static final int indexK1 = 0;
	public static final int indexK2 = 1;
	public static final int indexK3 = 8;
	public static final int indexK4 = 9;
	/**
	 * The suffix-5 values restart here: indexK5, indexL5 and indexM5 are 0, 1 and 2, well below
	 * the 38 to 48 used from indexA5 to indexI5. They are meant for a shorter array than those
	 * higher values.
	 */
	public static final int indexK5 = 0;
	public static final int indexL = 1;
	public static final int indexL0 = 26;
	public static final int indexL2 = 2;
	public static final int indexL3 = 9;
	public static final int indexL4 = 10;
	public static final int indexL5 = 1;
	public static final int indexM = 2;
	public static final int indexM0 = 27;
	public static final int indexM1 = 0;
	public static final int indexM2 = 3;
	public static final int indexM4 = 12;
	public static final int indexM5 = 2;
	public static final int indexN = 3;
	public static final int indexN0 = 28;
	public static final int indexN1 = 1;
	public static final int indexN2 = 4;
	public static final int indexN4 = 14;
	public static final int indexO = 4;
	public static final int indexO0 = 29;
	public static final int indexO2 = 5;
	public static final int indexO3 = 0;
	public static final int indexP = 5;
	public static final int indexP0 = 30;
	public static final int indexP2 = 6;
	public static final int indexP3 = 1;
	public static final int indexP4 = 0;
	public static final int indexQ = 6;
	public static final int indexQ0 = 31;
	public static final int indexQ2 = 7;
	public static final int indexQ3 = 2;
	public static final int indexQ4 = 1;
	public static final int indexR = 7;
	public static final int indexR0 = 32;
	public static final int indexR1 = 0;
	public static final int indexR2 = 8;
	public static final int indexR3 = 3;
	public static final int indexR4 = 2;
	public static final int indexS = 8;
	public static final int indexS0 = 33;
	public static final int indexS1 = 1;
	public static final int indexS2 = 9;
	public static final int indexS3 = 4;
	public static final int indexS4 = 3;
	public static final int indexT = 9;
	public static final int indexT0 = 34;
	public static final int indexT1 = 2;
	public static final int indexT3 = 5;
	public static final int indexT4 = 4;
	public static final int indexU = 10;
	public static final int indexU0 = 35;
	public static final int indexU2 = 0;
	public static final int indexU4 = 5;
	public static final int indexV = 11;
	/**
	 * The suffix-0 run goes from indexU0 = 35 straight to 37, skipping 36. The next value, indexW0
	 * = 38, equals indexA5, which shows again that equal numbers can appear under different names.
	 */
	public static final int indexV0 = 37;
	public static final int indexV2 = 1;
	public static final int indexV4 = 6;
	public static final int indexW0 = 38;
	public static final int indexW2 = 2;
	public static final int indexW4 = 7;
	public static final int indexX = 0;
	public static final int indexX0 = 39;
	public static final int indexX2 = 3;
	public static final int indexX4 = 8;
	public static final int indexY = 1;
	public static final int indexY2 = 4;
	public static final int indexY4 = 9;
	public static final int indexZ = 2;
	/**
	 * The suffix-0 run climbs to indexX0 = 39 and then drops to 0 here. Its values are not ordered
	 * by name.
	 */
	public static final int indexZ0 = 0;
	public static final int indexZ2 = 8;
	public static final int indexZ4 = 11;
	/**
	 * The lowercase suffix-0 values overlap. indexLowA0 through indexLowG0 run from 3 to 9, and
	 * indexLowL0 through indexLowZ0 run from 0 to 14. So indexLowA0 and indexLowO0 are both 3, as
	 * is indexLowJ0.
	 */
	public static final int indexLowA0 = 3;
	public static final int indexLowA1 = 1;
	public static final int indexLowA2 = 0;
	public static final int indexLowA3 = 9;
	public static final int indexLowA5 = 12;
	public static final int indexLowB0 = 4;
	public static final int indexLowB1 = 2;
	public static final int indexLowB2 = 1;
	public static final int indexLowB4 = 0;
	public static final int indexLowB5 = 13;
	public static final int indexLowC0 = 5;
	public static final int indexLowC1 = 3;
	public static final int indexLowC2 = 2;
	public static final int indexLowC3 = 0;
	public static final int indexLowC4 = 1;
	public static final int indexLowC5 = 14;
	public static final int indexLowD0 = 6;
	public static final int indexLowD1 = 4;
	public static final int indexLowD2 = 3;
	public static final int indexLowD4 = 2;
	public static final int indexLowD5 = 15;
	public static final int indexLowE0 = 7;
	public static final int indexLowE1 = 5;
	public static final int indexLowE3 = 0;
	public static final int indexLowE4 = 3;
	public static final int indexLowE5 = 16;
	public static final int indexLowF0 = 8;
	public static final int indexLowF4 = 4;
	public static final int indexLowF5 = 17;
	public static final int indexLowG0 = 9;
	public static final int indexLowG1 = 0;
	/**
	 * indexLowG1, indexLowG2 and indexLowG3 are all 0, as are several other first entries of their
	 * runs. Each suffix series counts from 0 on its own.
	 */
	public static final int indexLowG2 = 0;
	public static final int indexLowG3 = 0;
	public static final int indexLowG4 = 5;
	public static final int indexLowG5 = 18;
	public static final int indexLowH1 = 1;
	public static final int indexLowH2 = 1;
	public static final int indexLowH3 = 1;
	public static final int indexLowH4 = 6;
	public static final int indexLowH5 = 19;
	public static final int indexLowI1 = 2;
	public static final int indexLowI2 = 2;
	public static final int indexLowI4 = 7;
	public static final int indexLowI5 = 20;
	public static final int indexLowJ0 = 3;
	public static final int indexLowJ1 = 3;
	public static final int indexLowJ2 = 3;
	public static final int indexLowJ3 = 0;
	public static final int indexLowJ4 = 8;
	public static final int indexLowJ5 = 21;
	public static final int indexLowK1 = 4;
	public static final int indexLowK2 = 4;
	public static final int indexLowK3 = 1;
	public static final int indexLowK4 = 9;
	public static final int indexLowK5 = 22;
	/**
	 * The plain lowercase names without a suffix count from 0 at indexLowL to 7 at indexLowS. A
	 * separate run then restarts at 0 with indexLowV and indexLowW.
	 */
	public static final int indexLowL = 0;
	public static final int indexLowL0 = 0;
	public static final int indexLowL1 = 5;
	public static final int indexLowL2 = 5;
	public static final int indexLowL4 = 10;
	public static final int indexLowL5 = 23;
	public static final int indexLowM = 1;
	public static final int indexLowM0 = 1;
	public static final int indexLowM1 = 6;
	public static final int indexLowM2 = 6;
	public static final int indexLowM3 = 0;
	public static final int indexLowM4 = 11;
	public static final int indexLowM5 = 24;
	public static final int indexLowN = 2;
	public static final int indexLowN0 = 2;
	public static final int indexLowN1 = 7;
	public static final int indexLowN2 = 7;
	public static final int indexLowN3 = 1;
	public static final int indexLowN4 = 12;
	public static final int indexLowN5 = 25;
	public static final int indexLowO = 3;
	public static final int indexLowO0 = 3;
	public static final int indexLowO1 = 8;
	public static final int indexLowO2 = 8;
	public static final int indexLowO3 = 2;
	public static final int indexLowO4 = 13;
	public static final int indexLowO5 = 26;
	public static final int indexLowP = 4;
	public static final int indexLowP0 = 4;
	public static final int indexLowP1 = 9;
	public static final int indexLowP2 = 9;
	public static final int indexLowP4 = 14;
	public static final int indexLowP5 = 27;
	public static final int indexLowQ = 5;
	public static final int indexLowQ0 = 5;
	public static final int indexLowQ1 = 10;
	public static final int indexLowQ2 = 10;
	public static final int indexLowQ4 = 15;
	public static final int indexLowQ5 = 28;
	public static final int indexLowR = 6;
	public static final int indexLowR0 = 6;
	public static final int indexLowR1 = 11;
	public static final int indexLowR2 = 11;
	public static final int indexLowR4 = 16;
	public static final int indexLowR5 = 29;
	public static final int indexLowS = 7;
	public static final int indexLowS0 = 7;
	public static final int indexLowS1 = 12;
	public static final int indexLowS2 = 12;
	public static final int indexLowS4 = 17;
	public static final int indexLowS5 = 30;
	public static final int indexLowT0 = 8;
	public static final int indexLowT1 = 13;
	public static final int indexLowT2 = 13;
	public static final int indexLowT4 = 18;
	public static final int indexLowT5 = 31;
	public static final int indexLowU0 = 9;
	public static final int indexLowU1 = 14;
	public static final int indexLowU2 = 14;
	public static final int indexLowU4 = 19;
	public static final int indexLowU5 = 32;
	public static final int indexLowV = 0;
	public static final int indexLowV0 = 10;
	public static final int indexLowV1 = 15;
	public static final int indexLowV2 = 15;
	public static final int indexLowV4 = 20;
	public static final int indexLowV5 = 33;
	public static final int indexLowW = 1;
	public static final int indexLowW0 = 11;
	/**
	 * The lowercase suffix-2 run goes from 15 at indexLowV2 to 18 here, so nothing in it holds 16
	 * or 17. It has no indexLowW1 entry either.
	 */
	public static final int indexLowW2 = 18;
	public static final int indexLowW4 = 21;
	public static final int indexLowW5 = 34;
	public static final int indexLowX0 = 12;
	public static final int indexLowX1 = 0;
	public static final int indexLowX2 = 19;
	public static final int indexLowX4 = 22;
	public static final int indexLowX5 = 35;
	public static final int indexLowY0 = 13;
	public static final int indexLowY1 = 1;
	public static final int indexLowY4 = 23;
	public static final int indexLowY5 = 36;
	public static final int indexLowZ0 = 14;
	public static final int indexLowZ3 = 0;
	public static final int indexLowZ4 = 24;
	public static final int indexLowZ5 = 37;
	/**
	 * Although their names follow the index pattern, these three fields are int arrays. They are
	 * blank finals filled by the static block, like the attrs arrays, and the compiler does not
	 * inline them.
	 */
	public static final int[] indexLowH0;
	public static final int[] indexLowI0;
	public static final int[] indexLowK0;
	/**
	 * Arrays with a digit suffix follow the same rules as those above: one assignment in the
	 * static block, strictly ascending values, and elements that stay writable after class
	 * initialization.
	 */
	public static final int[] attrsY0;
	public static final int[] attrsLowF1;
	public static final int[] attrsLowW1;
	public static final int[] attrsLowZ1;
	public static final int[] attrsA1;
	public static final int[] attrsB1;
	public static final int[] attrsC1;
	public static final int[] attrsD1;
	public static final int[] attrsE1;
	public static final int[] attrsF1;
	public static final int[] attrsI1;
	public static final int[] attrsJ1;
	public static final int[] attrsL1;
	public static final int[] attrsO1;
	public static final int[] attrsP1;
	public static final int[] attrsQ1;
	public static final int[] attrsU1;
	public static final int[] attrsV1;
	public static final int[] attrsW1;
	public static final int[] attrsX1;
	public static final int[] attrsY1;
	public static final int[] attrsZ1;
	public static final int[] attrsLowE2;
	public static final int[] attrsLowF2;
	public static final int[] attrsLowY2;
	public static final int[] attrsLowZ2;
	public static final int[] attrsI2;
	public static final int[] attrsT2;
	public static final int[] attrsLowB3;
	public static final int[] attrsLowD3;
	public static final int[] attrsLowF3;
	public static final int[] attrsLowI3;
	public static final int[] attrsLowL3;
	public static final int[] attrsLowP3;
	public static final int[] attrsLowQ3;
	public static final int[] attrsLowR3;
	public static final int[] attrsLowS3;
	public static final int[] attrsLowT3;
	public static final int[] attrsLowU3;
	public static final int[] attrsLowV3;
	public static final int[] attrsLowW3;
	public static final int[] attrsLowX3;
	public static final int[] attrsLowY3;
	public static final int[] attrsA3;
	public static final int[] attrsB3;
	public static final int[] attrsM3;
	public static final int[] attrsN3;
	public static final int[] attrsU3;
	public static final int[] attrsV3;
	public static final int[] attrsW3;
	public static final int[] attrsX3;
	public static final int[] attrsY3;
	public static final int[] attrsZ3;
	public static final int[] attrsLowA4;
	public static final int[] attrsA4;
	public static final int[] attrsO4;
	public static final int[] attrsJ5;
	public static final int[] attrsN5;
	public static final int[] attrsO5;
	public static final int[] attrsP5;
	public static final int[] attrsQ5;
	public static final int[] attrsR5;

	static {
		// The block runs once, when the class is first initialized, and assigns the fields in
		// source order. No assignment reads another field, so reordering these statements does not
		// change any result. Each new int[] creates its own array object.
		attrsLowA = new int[] { 2130968634, 2130968641, 2130968642, 2130968782, 2130968783, 2130968784, 2130968785,
				2130968786, 2130968787, 2130968814, 2130968828, 2130968829, 2130968848, 2130968911, 2130968917,
				2130968925, 2130968926, 2130968928, 2130968940, 2130968953, 2130969060, 2130969134, 2130969160,
				2130969164, 2130969165, 2130969243, 2130969246, 2130969320, 2130969330 };
		// This array has one element, so only index 0 is valid. Its value also opens attrsX1 and
		// attrsC1, but those are separate objects with more elements.
		attrsLowB = new int[] { 16842931 };
		attrsLowC = new int[] { 16843071 };
		// This array has zero length. A loop over it does nothing, and reading it at any index,
		// even 0, throws ArrayIndexOutOfBoundsException.
		attrsLowD = new int[0];
		attrsLowE = new int[] { 2130968634, 2130968641, 2130968749, 2130968911, 2130969246, 2130969330 };
		attrsLowF = new int[] { 2130968869, 2130968941 };
		attrsLowG = new int[] { 16842994, 2130968685, 2130968686, 2130969048, 2130969049, 2130969130, 2130969206,
				2130969212 };
		// This array holds the same six values in the same order as attrsV3. The two are separate
		// objects, so == between them is false while java.util.Arrays.equals returns true.
		attrsLowH = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
		attrsLowI = new int[] { 16842960, 16843161 };
		attrsLowJ = new int[] { 16843161, 16843849, 16843850, 16843851 };
		attrsLowK = new int[] { 16842964, 16843919, 16844096, 2130968848, 2130968870, 2130969040, 2130969041,
				2130969237 };
		attrsLowT = new int[] { 2130969231, 2130969232, 2130969234, 2130969235 };
		attrsLowU = new int[] { 2130969038, 2130969039 };
		attrsLowX = new int[] { 16843033, 2130969222, 2130969318, 2130969319 };
		attrsLowY = new int[] { 16843074, 2130969315, 2130969316, 2130969317 };
		attrsLowZ = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
		attrsA = new int[] { 16842804, 2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968833,
				2130968834, 2130968835, 2130968836, 2130968838, 2130968839, 2130968840, 2130968841, 2130968893,
				2130968896, 2130968904, 2130968972, 2130969042, 2130969280, 2130969307 };
		// This is the largest array in the class. Its values start at 2130968577, the lowest value
		// in the upper band, after two values from the lower band.
		attrsB = new int[] { 16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
				2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
				2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
				2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
				2130968611, 2130968614, 2130968615, 2130968616, 2130968617, 2130968627, 2130968663, 2130968678,
				2130968679, 2130968680, 2130968681, 2130968682, 2130968688, 2130968689, 2130968708, 2130968715,
				2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968768,
				2130968769, 2130968776, 2130968794, 2130968825, 2130968826, 2130968827, 2130968830, 2130968832,
				2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968925, 2130968939, 2130969044,
				2130969045, 2130969046, 2130969047, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054,
				2130969055, 2130969056, 2130969057, 2130969058, 2130969144, 2130969145, 2130969146, 2130969159,
				2130969161, 2130969168, 2130969170, 2130969171, 2130969172, 2130969193, 2130969194, 2130969195,
				2130969196, 2130969219, 2130969220, 2130969251, 2130969291, 2130969293, 2130969294, 2130969295,
				2130969297, 2130969298, 2130969299, 2130969300, 2130969303, 2130969304, 2130969332, 2130969333,
				2130969334, 2130969335, 2130969357, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363,
				2130969364, 2130969365, 2130969366, 2130969367, 2130969368 };
		attrsC = new int[] { 2130968635, 2130968645, 2130968647, 2130969083, 2130969137 };
		attrsI = new int[] { 2130968643, 2130968848, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884,
				2130968918 };
		attrsJ = new int[] { 2130968643, 2130968848, 2130968945, 2130968948, 2130968950, 2130968951, 2130968954,
				2130968966, 2130968967, 2130968968, 2130968971, 2130969115 };
		attrsW = new int[] { 16843840, 2130968643, 2130968654, 2130968655, 2130968656, 2130968657, 2130968659,
				2130968660, 2130968661, 2130969197, 2130969200 };
		// This array holds a single value, so index 0 is its only valid position, even though its
		// name matches the index fields.
		indexLowH0 = new int[] { 2130968618 };
		indexLowI0 = new int[] { 16843071, 16843072, 2130968699, 2130968700, 2130968701, 2130968703, 2130968704,
				2130968705, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792 };
		// Forty values, six from the lower band followed by 34 from the upper, so valid positions
		// are 0 through 39.
		indexLowK0 = new int[] { 16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968711, 2130968712,
				2130968714, 2130968716, 2130968717, 2130968718, 2130968720, 2130968721, 2130968722, 2130968723,
				2130968724, 2130968725, 2130968726, 2130968731, 2130968732, 2130968733, 2130968735, 2130968742,
				2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968860, 2130968916,
				2130968929, 2130968933, 2130969177, 2130969197, 2130969200, 2130969204, 2130969305, 2130969308 };
		attrsY0 = new int[] { 2130968710, 2130968727, 2130968728, 2130968729, 2130969213, 2130969214 };
		attrsLowF1 = new int[] { 2130968752, 2130968753, 2130968793, 2130968871, 2130968872, 2130968873, 2130968874,
				2130968875, 2130968876, 2130968877, 2130969183, 2130969185, 2130969238, 2130969320, 2130969321,
				2130969331 };
		attrsLowW1 = new int[] { 2130968983, 2130968984 };
		attrsLowZ1 = new int[] { 16843173, 16843551, 2130968619 };
		attrsA1 = new int[] { 16843015, 2130968683, 2130968690, 2130968691 };
		attrsB1 = new int[] { 2130968970, 2130969236 };
		attrsC1 = new int[] { 16842931, 2130968980, 2130968981, 2130968982, 2130969026, 2130969035, 2130969036 };
		attrsD1 = new int[] { 2130968625, 2130968626, 2130968648, 2130968754, 2130968837, 2130968907, 2130969218,
				2130969311 };
		attrsE1 = new int[] { 2130968848, 2130968878, 2130968916, 2130969204, 2130969210 };
		attrsF1 = new int[] { 2130968652, 2130968653 };
		attrsI1 = new int[] { 2130968643, 2130968644, 2130968662, 2130968848, 2130968860, 2130968885, 2130968886,
				2130968916, 2130968927, 2130969084, 2130969163, 2130969177, 2130969197, 2130969200, 2130969204,
				2130969352 };
		attrsJ1 = new int[] { 2130968652 };
		attrsL1 = new int[] { 2130968962, 2130969043 };
		attrsO1 = new int[] { 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902 };
		attrsP1 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968895, 2130968903, 2130968904,
				2130968905, 2130969341 };
		attrsQ1 = new int[] { 16843017, 16843264, 2130968906 };
		attrsU1 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
				16844048, 16844049, 16844050, 16844051 };
		attrsV1 = new int[] { 16843173, 16844052 };
		attrsW1 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968829, 2130968831, 2130969114,
				2130969203 };
		attrsX1 = new int[] { 16842931, 16842996, 16842997, 16843137 };
		attrsY1 = new int[] { 16843436, 16843437 };
		attrsZ1 = new int[] { 2130968636, 2130968637, 2130968638, 2130968639 };
		attrsLowE2 = new int[] { 2130969063, 2130969064, 2130969065, 2130969066, 2130969067 };
		attrsLowF2 = new int[] { 16843191, 16843192, 16843193, 16843194, 16843237, 2130968643, 2130968644, 2130968802,
				2130968848, 2130968928, 2130968930, 2130968931, 2130968932, 2130968934, 2130968935, 2130969177,
				2130969197, 2130969200, 2130969239, 2130969240 };
		attrsLowY2 = new int[] { 2130968709, 2130969214 };
		// This array holds 2130969371, the largest value in the class. That is well below
		// Integer.MAX_VALUE, 2147483647, so every value here fits in an int without overflow.
		attrsLowZ2 = new int[] { 16843277, 2130968817, 2130968818, 2130968819, 2130968820, 2130969169, 2130969369,
				2130969370, 2130969371 };
		attrsI2 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130968946, 2130968955, 2130968956, 2130968963,
				2130968964, 2130968968 };
		attrsT2 = new int[] { 16843237, 2130968702, 2130968711, 2130968713, 2130969177, 2130969197, 2130969200,
				2130969233, 2130969239, 2130969240 };
		// attrsLowB3, attrsLowD3 and attrsY3 each hold the same single value 2130969353. They are
		// still three distinct objects, so a write to one does not change the others.
		attrsLowB3 = new int[] { 2130969353 };
		attrsLowD3 = new int[] { 2130969353 };
		attrsLowF3 = new int[] { 2130969197, 2130969200 };
		attrsLowI3 = new int[] { 16844159, 2130969042 };
		attrsLowL3 = new int[] { 16842804, 16844159, 2130969042 };
		attrsLowP3 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
		attrsLowQ3 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
				16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968608, 2130968610, 2130968620,
				2130968781, 2130968934, 2130968935, 2130969138, 2130969202, 2130969336 };
		attrsLowR3 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969162,
				2130969241 };
		attrsLowS3 = new int[] { 16842964, 16842973, 16843039, 2130968848, 2130968910, 2130968945, 2130968947,
				2130968949, 2130968950, 2130968951, 2130968952, 2130968955, 2130968956, 2130968957, 2130968958,
				2130968959, 2130968960, 2130968961, 2130968965, 2130968968, 2130969115 };
		attrsLowT3 = new int[] { 16843126, 16843465, 2130969139 };
		attrsLowU3 = new int[] { 2130969230 };
		attrsLowV3 = new int[] { 2130969140, 2130969143 };
		attrsLowW3 = new int[] { 16842948, 16842993, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891,
				2130968979, 2130969175, 2130969217, 2130969223 };
		attrsLowX3 = new int[] { 2130968942 };
		attrsLowY3 = new int[] { 2130968658 };
		attrsA3 = new int[] { 16842970, 16843039, 16843296, 16843364, 2130968742, 2130968777, 2130968822, 2130968908,
				2130968936, 2130968978, 2130969166, 2130969167, 2130969191, 2130969192, 2130969242, 2130969247,
				2130969358 };
		attrsB3 = new int[] { 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968803, 2130968804,
				2130968805, 2130968806, 2130968807 };
		attrsM3 = new int[] { 2130969215, 2130969216 };
		attrsN3 = new int[] { 16843039, 2130968609, 2130968622, 2130968640, 2130968848, 2130969081 };
		attrsU3 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969160 };
		attrsV3 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
		attrsW3 = new int[] { 16843161 };
		attrsX3 = new int[] { 16843044, 16843045, 16843074, 2130969205, 2130969221, 2130969249, 2130969250, 2130969252,
				2130969312, 2130969313, 2130969314, 2130969338, 2130969339, 2130969340 };
		attrsY3 = new int[] { 2130969353 };
		attrsZ3 = new int[] { 16842754, 16842994, 16843087 };
		// The values run by one from 2130969253 to 2130969278 except that 2130969275 is absent.
		// That gives 25 elements, not 26, so the positions after 2130969274 are shifted down by
		// one.
		attrsLowA4 = new int[] { 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
				2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
				2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969276,
				2130969277, 2130969278 };
		attrsA4 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
				16843108, 16843692, 16844165, 2130968896, 2130968904, 2130969280, 2130969307 };
		// This array has 49 elements, at positions 0 through 48. It is long enough to be read at
		// 48, the largest index value in the class.
		attrsO4 = new int[] { 16842906, 16843088, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672,
				2130968673, 2130968674, 2130968675, 2130968676, 2130968808, 2130968809, 2130968810, 2130968811,
				2130968812, 2130968813, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857,
				2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968912, 2130968913,
				2130968914, 2130968915, 2130968921, 2130968922, 2130968923, 2130968924, 2130969147, 2130969148,
				2130969149, 2130969150, 2130969151, 2130969197, 2130969200, 2130969225, 2130969226, 2130969227,
				2130969228, 2130969229 };
		attrsJ5 = new int[] { 16842804, 2130968858, 2130968859 };
		// Thirty elements, so positions 0 through 29. Two come from the lower band and 28 from the
		// upper band.
		attrsN5 = new int[] { 16842927, 16843072, 2130968684, 2130968750, 2130968751, 2130968782, 2130968783,
				2130968784, 2130968785, 2130968786, 2130968787, 2130969060, 2130969061, 2130969082, 2130969115,
				2130969132, 2130969133, 2130969160, 2130969243, 2130969244, 2130969245, 2130969320, 2130969322,
				2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329 };
		// This array begins with 16842752, the smallest value in the class. Its five elements
		// still follow the ascending rule.
		attrsO5 = new int[] { 16842752, 16842970, 2130969141, 2130969142, 2130969309 };
		attrsP5 = new int[] { 16842964, 2130968643, 2130968644 };
		attrsQ5 = new int[] { 16842948 };
		// This is the last assignment in the block. After it runs, every blank final array field
		// holds its own array, and class initialization can finish.
		attrsR5 = new int[] { 16842960, 16842994, 16842995 };
	}
}
