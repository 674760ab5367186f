/*
 * Holds two kinds of fixed int data and no methods: scalar constants whose values all lie between
 * 0 and 66, and int arrays of much larger ids that are listed in strictly ascending order. Callers
 * read the fields directly through the class name, and nothing here connects a scalar to an array,
 * so that pairing happens wherever the values are used. The scalars are compile-time constants,
 * while the arrays are built when the class is first initialized. No call order is required.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed. Every member is static, so code reads values as
 * ResourceIds.fieldName without creating an instance.
 */
public final class ResourceIds {
	/**
	 * A static final int assigned a literal is a compile-time constant, so javac copies the value
	 * into every class that reads it. Editing a number here therefore does not reach callers that
	 * were compiled earlier until they are recompiled too.
	 */
	public static final int attrIndexA0 = 2;
	/**
	 * Many scalars share a value, as attrIndexA1, attrIndexA3 and attrIndexA6 all do with 0. The
	 * language allows this, but two such names used as case labels in one switch would fail to
	 * compile as duplicate labels.
	 */
	public static final int attrIndexA1 = 0;
	public static final int attrIndexA2 = 9;
	public static final int attrIndexA3 = 0;
	public static final int attrIndexA4 = 1;
	public static final int attrIndexA5 = 12;
	public static final int attrIndexA6 = 0;
	public static final int attrIndexA7 = 15;
	/**
	 * attrIndexA8 through attrIndexZ8 rise by one per letter, from 24 to 49. The lower-case 9
	 * series continues the count from attrIndexLowerA9 = 50 to attrIndexLowerG9 = 56, then jumps
	 * to attrIndexLowerH9 = 59 and ends at attrIndexLowerO9 = 66, the largest scalar here.
	 */
	public static final int attrIndexA8 = 24;
	public static final int attrIndexA9 = 6;
	/**
	 * Names made of one letter count upward and restart at zero several times. B = 1 through I = 8
	 * form one run, then K = 0 through V = 11, then X = 0 and Y = 1. Among the lower-case names,
	 * LowerB = 0 through LowerI = 7, LowerK = 0 through LowerM = 2, and LowerO = 0 through LowerZ
	 * = 11 (twelve consecutive values).
	 */
	public static final int attrIndexB = 1;
	/**
	 * attrIndexA0 = 2 through attrIndexZ0 = 27 rise by exactly one per letter, with no gap. The
	 * lower-case 0 series restarts at attrIndexLowerA0 = 0, reaches 20 at LowerU0, and then falls
	 * back to 3, 0 and 1 for LowerW0, LowerY0 and LowerZ0.
	 */
	public static final int attrIndexB0 = 3;
	public static final int attrIndexB1 = 1;
	public static final int attrIndexB2 = 10;
	public static final int attrIndexB3 = 1;
	public static final int attrIndexB4 = 2;
	public static final int attrIndexB5 = 13;
	public static final int attrIndexB6 = 2;
	public static final int attrIndexB7 = 16;
	public static final int attrIndexB8 = 25;
	public static final int attrIndexB9 = 7;
	public static final int attrIndexC = 2;
	public static final int attrIndexC0 = 4;
	public static final int attrIndexC2 = 11;
	public static final int attrIndexC3 = 2;
	public static final int attrIndexC5 = 14;
	public static final int attrIndexC6 = 3;
	public static final int attrIndexC7 = 17;
	public static final int attrIndexC8 = 26;
	public static final int attrIndexD = 3;
	public static final int attrIndexD0 = 5;
	public static final int attrIndexD1 = 0;
	public static final int attrIndexD2 = 12;
	public static final int attrIndexD4 = 0;
	public static final int attrIndexD5 = 15;
	public static final int attrIndexD6 = 4;
	public static final int attrIndexD7 = 18;
	public static final int attrIndexD8 = 27;
	public static final int attrIndexE = 4;
	public static final int attrIndexE0 = 6;
	public static final int attrIndexE1 = 1;
	public static final int attrIndexE2 = 15;
	public static final int attrIndexE3 = 1;
	public static final int attrIndexE4 = 1;
	public static final int attrIndexE5 = 16;
	public static final int attrIndexE6 = 5;
	public static final int attrIndexE7 = 19;
	public static final int attrIndexE8 = 28;
	public static final int attrIndexF = 5;
	public static final int attrIndexF0 = 7;
	public static final int attrIndexF1 = 2;
	public static final int attrIndexF2 = 16;
	public static final int attrIndexF3 = 2;
	public static final int attrIndexF4 = 2;
	public static final int attrIndexF5 = 17;
	public static final int attrIndexF6 = 6;
	public static final int attrIndexF7 = 20;
	public static final int attrIndexF8 = 29;
	public static final int attrIndexG = 6;
	public static final int attrIndexG0 = 8;
	public static final int attrIndexG3 = 3;
	public static final int attrIndexG5 = 18;
	public static final int attrIndexG6 = 7;
	public static final int attrIndexG7 = 21;
	public static final int attrIndexG8 = 30;
	public static final int attrIndexH = 7;
	public static final int attrIndexH0 = 9;
	/**
	 * Within the 1 series, attrIndexH1 = 0 starts an unbroken run up to attrIndexZ1 = 18. The
	 * earlier names in that series restart at 0 at A1, D1 and H1.
	 */
	public static final int attrIndexH1 = 0;
	public static final int attrIndexH2 = 0;
	public static final int attrIndexH3 = 4;
	public static final int attrIndexH4 = 0;
	public static final int attrIndexH5 = 19;
	public static final int attrIndexH6 = 8;
	public static final int attrIndexH7 = 22;
	public static final int attrIndexH8 = 31;
	public static final int attrIndexI = 8;
	public static final int attrIndexI0 = 10;
	public static final int attrIndexI1 = 1;
	public static final int attrIndexI3 = 6;
	public static final int attrIndexI4 = 1;
	public static final int attrIndexI5 = 20;
	public static final int attrIndexI6 = 9;
	public static final int attrIndexI7 = 23;
	public static final int attrIndexI8 = 32;
	public static final int attrIndexJ0 = 11;
	public static final int attrIndexJ1 = 2;
	public static final int attrIndexJ2 = 0;
	public static final int attrIndexJ3 = 7;
	public static final int attrIndexJ4 = 2;
	public static final int attrIndexJ5 = 21;
	public static final int attrIndexJ6 = 10;
	public static final int attrIndexJ7 = 24;
	public static final int attrIndexJ8 = 33;
	public static final int attrIndexK = 0;
	public static final int attrIndexK0 = 12;
	public static final int attrIndexK1 = 3;
	public static final int attrIndexK2 = 1;
	public static final int attrIndexK3 = 8;
	public static final int attrIndexK4 = 3;
	public static final int attrIndexK5 = 22;
	public static final int attrIndexK6 = 11;
	public static final int attrIndexK7 = 25;
	public static final int attrIndexK8 = 34;
	public static final int attrIndexL = 1;
	public static final int attrIndexL0 = 13;
	public static final int attrIndexL1 = 4;
	public static final int attrIndexL3 = 9;
	public static final int attrIndexL4 = 4;
	public static final int attrIndexL5 = 23;
	public static final int attrIndexL6 = 12;
	public static final int attrIndexL8 = 35;
	public static final int attrIndexM = 2;
	public static final int attrIndexM0 = 14;
	public static final int attrIndexM1 = 5;
	public static final int attrIndexM2 = 0;
	public static final int attrIndexM5 = 24;
	public static final int attrIndexM6 = 13;
	public static final int attrIndexM7 = 0;
	public static final int attrIndexM8 = 36;
	public static final int attrIndexN = 3;
	public static final int attrIndexN0 = 15;
	public static final int attrIndexN1 = 6;
	public static final int attrIndexN2 = 1;
	public static final int attrIndexN3 = 0;
	public static final int attrIndexN4 = 0;
	public static final int attrIndexN5 = 25;
	public static final int attrIndexN6 = 14;
	public static final int attrIndexN7 = 1;
	public static final int attrIndexN8 = 37;
	public static final int attrIndexO = 4;
	public static final int attrIndexO0 = 16;
	public static final int attrIndexO1 = 7;
	public static final int attrIndexO2 = 2;
	public static final int attrIndexO3 = 1;
	public static final int attrIndexO4 = 1;
	public static final int attrIndexO5 = 26;
	public static final int attrIndexO6 = 15;
	public static final int attrIndexO7 = 2;
	public static final int attrIndexO8 = 38;
	public static final int attrIndexP = 5;
	public static final int attrIndexP0 = 17;
	public static final int attrIndexP1 = 8;
	public static final int attrIndexP3 = 2;
	public static final int attrIndexP4 = 2;
	public static final int attrIndexP5 = 27;
	public static final int attrIndexP6 = 16;
	public static final int attrIndexP7 = 3;
	public static final int attrIndexP8 = 39;
	public static final int attrIndexQ = 6;
	public static final int attrIndexQ0 = 18;
	public static final int attrIndexQ1 = 9;
	public static final int attrIndexQ2 = 3;
	public static final int attrIndexQ3 = 3;
	public static final int attrIndexQ4 = 3;
	/**
	 * The 5 series climbs by one from attrIndexA5 = 12 to attrIndexP5 = 27, then skips 28 and 29,
	 * so Q5 is 30. Arithmetic that assumes neighbouring letters differ by one gives the wrong
	 * answer across this step.
	 */
	public static final int attrIndexQ5 = 30;
	public static final int attrIndexQ6 = 17;
	public static final int attrIndexQ7 = 4;
	public static final int attrIndexQ8 = 40;
	public static final int attrIndexR = 7;
	public static final int attrIndexR0 = 19;
	public static final int attrIndexR1 = 10;
	public static final int attrIndexR2 = 4;
	public static final int attrIndexR3 = 4;
	public static final int attrIndexR4 = 4;
	public static final int attrIndexR5 = 31;
	public static final int attrIndexR6 = 18;
	public static final int attrIndexR7 = 5;
	public static final int attrIndexR8 = 41;
	public static final int attrIndexS = 8;
	public static final int attrIndexS0 = 20;
	public static final int attrIndexS1 = 11;
	public static final int attrIndexS2 = 5;
	public static final int attrIndexS3 = 5;
	public static final int attrIndexS5 = 32;
	public static final int attrIndexS6 = 19;
	public static final int attrIndexS7 = 6;
	public static final int attrIndexS8 = 42;
	public static final int attrIndexT = 9;
	public static final int attrIndexT0 = 21;
	public static final int attrIndexT1 = 12;
	public static final int attrIndexT3 = 6;
	public static final int attrIndexT4 = 0;
	public static final int attrIndexT5 = 33;
	public static final int attrIndexT6 = 20;
	public static final int attrIndexT7 = 7;
	public static final int attrIndexT8 = 43;
	public static final int attrIndexU = 10;
	public static final int attrIndexU0 = 22;
	public static final int attrIndexU1 = 13;
	public static final int attrIndexU2 = 0;
	public static final int attrIndexU3 = 7;
	public static final int attrIndexU4 = 1;
	public static final int attrIndexU5 = 34;
	public static final int attrIndexU6 = 21;
	public static final int attrIndexU7 = 8;
	public static final int attrIndexU8 = 44;
	public static final int attrIndexV = 11;
	public static final int attrIndexV0 = 23;
	public static final int attrIndexV1 = 14;
	public static final int attrIndexV2 = 1;
	public static final int attrIndexV3 = 8;
	public static final int attrIndexV4 = 2;
	public static final int attrIndexV7 = 9;
	public static final int attrIndexV8 = 45;
	public static final int attrIndexW0 = 24;
	public static final int attrIndexW1 = 15;
	public static final int attrIndexW3 = 9;
	public static final int attrIndexW4 = 3;
	/**
	 * The 5 series restarts here: W5 = 0, Y5 = 0 and Z5 = 1. So two names in one series can carry
	 * the same number.
	 */
	public static final int attrIndexW5 = 0;
	public static final int attrIndexW6 = 0;
	public static final int attrIndexW7 = 10;
	public static final int attrIndexW8 = 46;
	public static final int attrIndexX = 0;
	public static final int attrIndexX0 = 25;
	public static final int attrIndexX1 = 16;
	public static final int attrIndexX2 = 0;
	public static final int attrIndexX4 = 4;
	public static final int attrIndexX6 = 1;
	/**
	 * The 7 series restarted at attrIndexM7 = 0 and counts up to W7 = 10, then skips 11 for X7 =
	 * 12 and skips 13 for Y7 = 14.
	 */
	public static final int attrIndexX7 = 12;
	public static final int attrIndexX8 = 47;
	public static final int attrIndexY = 1;
	public static final int attrIndexY0 = 26;
	public static final int attrIndexY1 = 17;
	public static final int attrIndexY2 = 1;
	public static final int attrIndexY3 = 0;
	public static final int attrIndexY4 = 5;
	public static final int attrIndexY5 = 0;
	public static final int attrIndexY6 = 2;
	public static final int attrIndexY7 = 14;
	public static final int attrIndexY8 = 48;
	public static final int attrIndexZ0 = 27;
	public static final int attrIndexZ1 = 18;
	public static final int attrIndexZ2 = 2;
	public static final int attrIndexZ3 = 1;
	public static final int attrIndexZ4 = 6;
	public static final int attrIndexZ5 = 1;
	public static final int attrIndexZ6 = 3;
	public static final int attrIndexZ8 = 49;
	/**
	 * The lower-case names form their own numbering, which starts again near zero instead of
	 * carrying on from the upper-case values. attrIndexLowerA0 = 0 next to attrIndexLowerA1 = 28
	 * shows how widely two suffixes of one letter can differ.
	 */
	public static final int attrIndexLowerA0 = 0;
	public static final int attrIndexLowerA1 = 28;
	public static final int attrIndexLowerA2 = 19;
	public static final int attrIndexLowerA3 = 3;
	public static final int attrIndexLowerA4 = 2;
	public static final int attrIndexLowerA5 = 7;
	public static final int attrIndexLowerA7 = 4;
	public static final int attrIndexLowerA8 = 0;
	public static final int attrIndexLowerA9 = 50;
	public static final int attrIndexLowerB = 0;
	public static final int attrIndexLowerB0 = 1;
	public static final int attrIndexLowerB1 = 29;
	public static final int attrIndexLowerB2 = 20;
	public static final int attrIndexLowerB4 = 3;
	public static final int attrIndexLowerB5 = 8;
	public static final int attrIndexLowerB6 = 0;
	public static final int attrIndexLowerB7 = 5;
	public static final int attrIndexLowerB9 = 51;
	public static final int attrIndexLowerC = 1;
	public static final int attrIndexLowerC0 = 2;
	public static final int attrIndexLowerC1 = 30;
	public static final int attrIndexLowerC2 = 21;
	public static final int attrIndexLowerC3 = 0;
	public static final int attrIndexLowerC4 = 4;
	public static final int attrIndexLowerC5 = 9;
	public static final int attrIndexLowerC7 = 6;
	public static final int attrIndexLowerC8 = 0;
	public static final int attrIndexLowerC9 = 52;
	public static final int attrIndexLowerD = 2;
	public static final int attrIndexLowerD0 = 3;
	public static final int attrIndexLowerD1 = 31;
	public static final int attrIndexLowerD2 = 22;
	public static final int attrIndexLowerD3 = 1;
	public static final int attrIndexLowerD4 = 5;
	public static final int attrIndexLowerD5 = 10;
	public static final int attrIndexLowerD6 = 0;
	public static final int attrIndexLowerD7 = 7;
	public static final int attrIndexLowerD8 = 1;
	public static final int attrIndexLowerD9 = 53;
	public static final int attrIndexLowerE = 3;
	public static final int attrIndexLowerE0 = 4;
	public static final int attrIndexLowerE1 = 32;
	public static final int attrIndexLowerE3 = 2;
	public static final int attrIndexLowerE4 = 6;
	public static final int attrIndexLowerE5 = 11;
	public static final int attrIndexLowerE8 = 2;
	public static final int attrIndexLowerE9 = 54;
	public static final int attrIndexLowerF = 4;
	public static final int attrIndexLowerF0 = 5;
	public static final int attrIndexLowerF1 = 33;
	public static final int attrIndexLowerF2 = 0;
	public static final int attrIndexLowerF4 = 7;
	public static final int attrIndexLowerF5 = 12;
	public static final int attrIndexLowerF6 = 0;
	public static final int attrIndexLowerF7 = 0;
	public static final int attrIndexLowerF8 = 3;
	public static final int attrIndexLowerF9 = 55;
	public static final int attrIndexLowerG = 5;
	public static final int attrIndexLowerG0 = 6;
	public static final int attrIndexLowerG1 = 34;
	public static final int attrIndexLowerG2 = 1;
	public static final int attrIndexLowerG3 = 0;
	public static final int attrIndexLowerG4 = 11;
	public static final int attrIndexLowerG5 = 13;
	public static final int attrIndexLowerG6 = 1;
	public static final int attrIndexLowerG8 = 4;
	public static final int attrIndexLowerG9 = 56;
	public static final int attrIndexLowerH = 6;
	public static final int attrIndexLowerH0 = 7;
	public static final int attrIndexLowerH1 = 35;
	public static final int attrIndexLowerH3 = 1;
	public static final int attrIndexLowerH4 = 12;
	public static final int attrIndexLowerH6 = 2;
	public static final int attrIndexLowerH7 = 0;
	public static final int attrIndexLowerH8 = 5;
	public static final int attrIndexLowerH9 = 59;
	public static final int attrIndexLowerI = 7;
	public static final int attrIndexLowerI0 = 8;
	public static final int attrIndexLowerI1 = 36;
	public static final int attrIndexLowerI2 = 0;
	public static final int attrIndexLowerI3 = 2;
	public static final int attrIndexLowerI5 = 0;
	public static final int attrIndexLowerI6 = 3;
	public static final int attrIndexLowerI7 = 1;
	public static final int attrIndexLowerI8 = 6;
	public static final int attrIndexLowerI9 = 60;
	public static final int attrIndexLowerJ0 = 9;
	public static final int attrIndexLowerJ1 = 37;
	public static final int attrIndexLowerJ2 = 2;
	public static final int attrIndexLowerJ3 = 3;
	public static final int attrIndexLowerJ4 = 0;
	public static final int attrIndexLowerJ5 = 1;
	public static final int attrIndexLowerJ6 = 4;
	public static final int attrIndexLowerJ7 = 2;
	public static final int attrIndexLowerJ8 = 7;
	public static final int attrIndexLowerJ9 = 61;
	public static final int attrIndexLowerK = 0;
	public static final int attrIndexLowerK0 = 10;
	public static final int attrIndexLowerK1 = 39;
	public static final int attrIndexLowerK2 = 3;
	public static final int attrIndexLowerK3 = 4;
	public static final int attrIndexLowerK4 = 1;
	public static final int attrIndexLowerK5 = 2;
	public static final int attrIndexLowerK6 = 5;
	public static final int attrIndexLowerK8 = 8;
	public static final int attrIndexLowerK9 = 62;
	public static final int attrIndexLowerL = 1;
	public static final int attrIndexLowerL0 = 11;
	public static final int attrIndexLowerL1 = 40;
	public static final int attrIndexLowerL2 = 4;
	public static final int attrIndexLowerL3 = 5;
	public static final int attrIndexLowerL4 = 2;
	public static final int attrIndexLowerL5 = 3;
	public static final int attrIndexLowerL6 = 6;
	public static final int attrIndexLowerL7 = 0;
	public static final int attrIndexLowerL8 = 9;
	public static final int attrIndexLowerL9 = 63;
	public static final int attrIndexLowerM = 2;
	public static final int attrIndexLowerM0 = 12;
	public static final int attrIndexLowerM1 = 41;
	public static final int attrIndexLowerM2 = 5;
	public static final int attrIndexLowerM3 = 6;
	public static final int attrIndexLowerM5 = 4;
	public static final int attrIndexLowerM6 = 7;
	public static final int attrIndexLowerM7 = 1;
	public static final int attrIndexLowerM8 = 10;
	public static final int attrIndexLowerM9 = 64;
	public static final int attrIndexLowerN0 = 13;
	public static final int attrIndexLowerN3 = 7;
	public static final int attrIndexLowerN4 = 0;
	public static final int attrIndexLowerN6 = 8;
	public static final int attrIndexLowerN7 = 2;
	public static final int attrIndexLowerN8 = 11;
	public static final int attrIndexLowerN9 = 65;
	public static final int attrIndexLowerO = 0;
	public static final int attrIndexLowerO0 = 14;
	public static final int attrIndexLowerO1 = 0;
	public static final int attrIndexLowerO2 = 0;
	public static final int attrIndexLowerO3 = 8;
	public static final int attrIndexLowerO4 = 1;
	public static final int attrIndexLowerO5 = 0;
	public static final int attrIndexLowerO6 = 9;
	public static final int attrIndexLowerO7 = 3;
	public static final int attrIndexLowerO8 = 12;
	public static final int attrIndexLowerO9 = 66;
	public static final int attrIndexLowerP = 1;
	public static final int attrIndexLowerP0 = 15;
	public static final int attrIndexLowerP1 = 1;
	public static final int attrIndexLowerP2 = 1;
	public static final int attrIndexLowerP3 = 9;
	public static final int attrIndexLowerP4 = 2;
	public static final int attrIndexLowerP5 = 1;
	public static final int attrIndexLowerP7 = 4;
	public static final int attrIndexLowerP8 = 13;
	public static final int attrIndexLowerQ = 2;
	public static final int attrIndexLowerQ0 = 16;
	public static final int attrIndexLowerQ1 = 2;
	public static final int attrIndexLowerQ3 = 10;
	public static final int attrIndexLowerQ4 = 3;
	public static final int attrIndexLowerQ5 = 2;
	public static final int attrIndexLowerQ6 = 0;
	public static final int attrIndexLowerQ7 = 5;
	public static final int attrIndexLowerQ8 = 14;
	/**
	 * attrIndexLowerQ9 = 0 restarts the 9 series after LowerO9 = 66, so that series holds both the
	 * largest values here and several zeros.
	 */
	public static final int attrIndexLowerQ9 = 0;
	public static final int attrIndexLowerR = 3;
	public static final int attrIndexLowerR0 = 17;
	public static final int attrIndexLowerR1 = 3;
	public static final int attrIndexLowerR2 = 0;
	public static final int attrIndexLowerR3 = 11;
	public static final int attrIndexLowerR4 = 4;
	public static final int attrIndexLowerR5 = 3;
	public static final int attrIndexLowerR6 = 1;
	public static final int attrIndexLowerR7 = 6;
	public static final int attrIndexLowerR8 = 15;
	public static final int attrIndexLowerR9 = 1;
	public static final int attrIndexLowerS = 4;
	public static final int attrIndexLowerS0 = 18;
	public static final int attrIndexLowerS1 = 4;
	public static final int attrIndexLowerS2 = 1;
	public static final int attrIndexLowerS3 = 12;
	public static final int attrIndexLowerS5 = 4;
	public static final int attrIndexLowerS6 = 2;
	public static final int attrIndexLowerS7 = 7;
	public static final int attrIndexLowerS8 = 16;
	public static final int attrIndexLowerS9 = 2;
	public static final int attrIndexLowerT = 5;
	public static final int attrIndexLowerT0 = 19;
	public static final int attrIndexLowerT1 = 5;
	public static final int attrIndexLowerT2 = 2;
	public static final int attrIndexLowerT3 = 13;
	public static final int attrIndexLowerT4 = 0;
	public static final int attrIndexLowerT5 = 5;
	public static final int attrIndexLowerT6 = 3;
	public static final int attrIndexLowerT7 = 8;
	public static final int attrIndexLowerT8 = 17;
	public static final int attrIndexLowerU = 6;
	public static final int attrIndexLowerU0 = 20;
	public static final int attrIndexLowerU1 = 6;
	public static final int attrIndexLowerU2 = 3;
	public static final int attrIndexLowerU3 = 14;
	public static final int attrIndexLowerU4 = 1;
	public static final int attrIndexLowerU5 = 6;
	public static final int attrIndexLowerU6 = 4;
	public static final int attrIndexLowerU7 = 9;
	public static final int attrIndexLowerU8 = 18;
	public static final int attrIndexLowerU9 = 0;
	public static final int attrIndexLowerV = 7;
	public static final int attrIndexLowerV2 = 4;
	public static final int attrIndexLowerV3 = 15;
	public static final int attrIndexLowerV5 = 7;
	public static final int attrIndexLowerV6 = 5;
	public static final int attrIndexLowerV7 = 10;
	public static final int attrIndexLowerV8 = 19;
	public static final int attrIndexLowerV9 = 1;
	public static final int attrIndexLowerW = 8;
	public static final int attrIndexLowerW0 = 3;
	public static final int attrIndexLowerW1 = 0;
	public static final int attrIndexLowerW2 = 5;
	public static final int attrIndexLowerW3 = 16;
	public static final int attrIndexLowerW4 = 0;
	public static final int attrIndexLowerW5 = 8;
	public static final int attrIndexLowerW6 = 6;
	public static final int attrIndexLowerW7 = 11;
	public static final int attrIndexLowerW8 = 20;
	public static final int attrIndexLowerW9 = 2;
	public static final int attrIndexLowerX = 9;
	public static final int attrIndexLowerX1 = 1;
	public static final int attrIndexLowerX2 = 6;
	public static final int attrIndexLowerX3 = 19;
	public static final int attrIndexLowerX4 = 1;
	public static final int attrIndexLowerX5 = 9;
	public static final int attrIndexLowerX6 = 9;
	public static final int attrIndexLowerX7 = 12;
	public static final int attrIndexLowerX8 = 21;
	public static final int attrIndexLowerX9 = 3;
	public static final int attrIndexLowerY = 10;
	public static final int attrIndexLowerY0 = 0;
	public static final int attrIndexLowerY1 = 2;
	public static final int attrIndexLowerY2 = 7;
	public static final int attrIndexLowerY3 = 20;
	public static final int attrIndexLowerY5 = 10;
	public static final int attrIndexLowerY6 = 10;
	public static final int attrIndexLowerY7 = 13;
	public static final int attrIndexLowerY8 = 22;
	public static final int attrIndexLowerY9 = 4;
	public static final int attrIndexLowerZ = 11;
	public static final int attrIndexLowerZ0 = 1;
	public static final int attrIndexLowerZ2 = 8;
	public static final int attrIndexLowerZ4 = 0;
	public static final int attrIndexLowerZ5 = 11;
	public static final int attrIndexLowerZ7 = 14;
	public static final int attrIndexLowerZ8 = 23;
	public static final int attrIndexLowerZ9 = 5;

	// Styleable attribute id sets
	public static final int[] attrSetA = {
		16842964,
		16843919,
		16844096,
		2130969057,
		2130969083,
		2130969386,
		2130969387,
		2130969755
	};
	/**
	 * Every array here lists distinct values in strictly ascending order. Values near 16.8 million
	 * come before values near 2.13 billion, and all of them stay below Integer.MAX_VALUE. The
	 * three entries here are consecutive, so the valid positions are 0 to 2; position 3 would
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public static final int[] attrSetJ = {
		2130969381,
		2130969382,
		2130969383
	};
	/**
	 * Twelve entries, all from the upper value band, so the valid positions are 0 to 11.
	 */
	public static final int[] attrSetN = {
		2130968650,
		2130968661,
		2130968662,
		2130968664,
		2130968665,
		2130968666,
		2130969190,
		2130969191,
		2130969468,
		2130969579,
		2130969966,
		2130969967
	};
	/**
	 * One smaller value at position 0 is followed by eight larger ones, so the array has nine
	 * positions (0 to 8).
	 */
	public static final int[] attrSetUpperA = {
		16843065,
		2130969179,
		2130969220,
		2130969481,
		2130969705,
		2130969707,
		2130969928,
		2130969931,
		2130969933
	};
	/**
	 * 2130968659 at position 0 also appears in attrSetUpperZ, attrSetQ2, attrSetF3,
	 * attrSetS4Upper, attrSetV6 and attrSetT9. It sits at a different position in most of them, so
	 * a position is meaningful only together with the array it indexes.
	 */
	public static final int[] attrSetUpperJ = {
		2130968659,
		2130969057,
		2130969100,
		2130969101,
		2130969102,
		2130969103,
		2130969104,
		2130969182,
		2130969523,
		2130969592,
		2130969594,
		2130969595
	};
	/**
	 * 16843072 at position 0 is also in attrSetV0 (position 1) and attrSetT9 (position 5).
	 */
	public static final int[] attrSetUpperW = {
		16843072,
		2130969251
	};
	/**
	 * Twenty-two entries. Every value of attrSetP2 appears here too, but shifted. For example,
	 * 2130969416 is at position 0 in attrSetP2 but at position 13 here, after three small values
	 * and ten entries from 2130968659 to 2130969167.
	 */
	public static final int[] attrSetUpperZ = {
		16843039,
		16843040,
		16843840,
		2130968659,
		2130968673,
		2130968674,
		2130968675,
		2130968676,
		2130968677,
		2130968679,
		2130968680,
		2130968681,
		2130969167,
		2130969416,
		2130969417,
		2130969418,
		2130969592,
		2130969594,
		2130969595,
		2130969598,
		2130969696,
		2130969699
	};
	/**
	 * The last five entries (2130968925, 926, 928, 929, 931) all reappear in attrSetP6, where 927
	 * and 930 fill the gaps between them. Positions therefore differ between the two arrays.
	 */
	public static final int[] attrSetV0 = {
		16843071,
		16843072,
		2130968729,
		2130968730,
		2130968731,
		2130968735,
		2130968736,
		2130968739,
		2130968925,
		2130968926,
		2130968928,
		2130968929,
		2130968931
	};
	/**
	 * Forty-two entries, second only to attrSetB8. Inserting or removing a value here moves every
	 * later position by one, which changes what any index into this array refers to.
	 */
	public static final int[] attrSetX0 = {
		16842804,
		16842901,
		16842904,
		16842923,
		16843039,
		16843087,
		16843237,
		2130968807,
		2130968808,
		2130968812,
		2130968813,
		2130968815,
		2130968816,
		2130968817,
		2130968819,
		2130968820,
		2130968821,
		2130968822,
		2130968823,
		2130968824,
		2130968825,
		2130968830,
		2130968831,
		2130968832,
		2130968834,
		2130968849,
		2130968850,
		2130968851,
		2130968852,
		2130968853,
		2130968854,
		2130968855,
		2130969071,
		2130969180,
		2130969196,
		2130969203,
		2130969664,
		2130969696,
		2130969699,
		2130969712,
		2130969858,
		2130969874
	};
	/**
	 * Seven entries. The last two, 2130969691 and 2130969722, also end attrSetZ3, but the values
	 * before them differ.
	 */
	public static final int[] attrSetN1 = {
		2130968806,
		2130968826,
		2130968827,
		2130968828,
		2130969691,
		2130969721,
		2130969722
	};
	/**
	 * Three entries that interleave with attrSetT2 (2130969217 and 2130969222) without sharing any
	 * value.
	 */
	public static final int[] attrSetV1 = {
		2130969221,
		2130969223,
		2130969224
	};
	/**
	 * Two non-consecutive values. 2130968846, which lies between them, belongs to attrSetC1
	 * instead.
	 */
	public static final int[] attrSetZ1 = {
		2130968845,
		2130968848
	};
	/**
	 * 2130969454 at position 1 is also the sole entry of attrSetV5, where its position is 0.
	 */
	public static final int[] attrSetC1 = {
		2130968846,
		2130969454,
		2130969692
	};
	/**
	 * Twenty-three entries, including an unbroken run from 2130969085 to 2130969092 at positions 4
	 * to 11.
	 */
	public static final int[] attrSetG1 = {
		2130968860,
		2130968861,
		2130968862,
		2130968933,
		2130969085,
		2130969086,
		2130969087,
		2130969088,
		2130969089,
		2130969090,
		2130969091,
		2130969092,
		2130969099,
		2130969161,
		2130969472,
		2130969674,
		2130969676,
		2130969756,
		2130969899,
		2130969901,
		2130969902,
		2130969909,
		2130969914
	};
	/**
	 * Two consecutive values.
	 */
	public static final int[] attrSetE2 = {
		2130969308,
		2130969309
	};
	/**
	 * Six entries. 2130969057 at position 1 is a value shared by many arrays in this class.
	 */
	public static final int[] attrSetH2 = {
		2130968859,
		2130969057,
		2130969093,
		2130969180,
		2130969712,
		2130969717
	};
	/**
	 * Position 0 holds 2130968671, the same value as the single entry of attrSetUpperG2, so index
	 * 0 reads the same id from either array.
	 */
	public static final int[] attrSetN2 = {
		2130968671,
		2130968672
	};
	/**
	 * Seventeen entries. 16842766 at position 0 is also the first entry of attrSetZ6 and
	 * attrSetB8.
	 */
	public static final int[] attrSetQ2 = {
		16842766,
		2130968659,
		2130968660,
		2130968685,
		2130969057,
		2130969071,
		2130969105,
		2130969106,
		2130969180,
		2130969193,
		2130969470,
		2130969633,
		2130969664,
		2130969696,
		2130969699,
		2130969712,
		2130969958
	};
	/**
	 * A single entry, so 0 is the only valid position.
	 */
	public static final int[] attrSetUpperG2 = {
		2130968671
	};
	/**
	 * Two non-consecutive values.
	 */
	public static final int[] attrSetI2 = {
		2130969268,
		2130969390
	};
	/**
	 * Two smaller values before one larger one, giving three positions.
	 */
	public static final int[] attrSetL2 = {
		16843017,
		16843264,
		2130969162
	};
	/**
	 * Seven entries, each also present in attrSetUpperZ. Here they start at position 0 instead of
	 * 13.
	 */
	public static final int[] attrSetP2 = {
		2130969416,
		2130969417,
		2130969418,
		2130969592,
		2130969594,
		2130969595,
		2130969598
	};
	/**
	 * Two entries whose values fall between those of attrSetV1.
	 */
	public static final int[] attrSetT2 = {
		2130969217,
		2130969222
	};
	/**
	 * Four consecutive values, 2130968652 to 2130968655.
	 */
	public static final int[] attrSetW2 = {
		2130968652,
		2130968653,
		2130968654,
		2130968655
	};
	/**
	 * One smaller value followed by two consecutive larger ones.
	 */
	public static final int[] attrSetB3 = {
		16843296,
		2130969718,
		2130969719
	};
	/**
	 * Twenty-one entries. Positions 1 to 4 hold the consecutive values 16843191 to 16843194, which
	 * also open attrSetM3. 2130968942 is the value that attrSetE6 skips.
	 */
	public static final int[] attrSetF3 = {
		16842964,
		16843191,
		16843192,
		16843193,
		16843194,
		16843237,
		2130968659,
		2130968660,
		2130968942,
		2130969057,
		2130969194,
		2130969198,
		2130969200,
		2130969201,
		2130969204,
		2130969205,
		2130969664,
		2130969696,
		2130969699,
		2130969757,
		2130969758
	};
	/**
	 * Three entries; the first, 2130968805, is not in attrSetN1, although the other two are.
	 */
	public static final int[] attrSetZ3 = {
		2130968805,
		2130969691,
		2130969722
	};
	/**
	 * Ten entries. The last one, 2130970000, is the largest value in any array of this class.
	 */
	public static final int[] attrSetD3 = {
		16843277,
		2130968972,
		2130968973,
		2130968974,
		2130968975,
		2130969529,
		2130969643,
		2130969998,
		2130969999,
		2130970000
	};
	/**
	 * Ten entries that open with the same four consecutive small values as attrSetF3 at positions
	 * 1 to 4. Here they take positions 0 to 3.
	 */
	public static final int[] attrSetM3 = {
		16843191,
		16843192,
		16843193,
		16843194,
		2130969249,
		2130969261,
		2130969262,
		2130969269,
		2130969270,
		2130969274
	};
	/**
	 * Thirteen entries. 2130968807 and 2130968812 also occur in attrSetX0, at different positions.
	 */
	public static final int[] attrSetX3 = {
		16843237,
		2130968732,
		2130968807,
		2130968809,
		2130968810,
		2130968811,
		2130968812,
		2130969664,
		2130969696,
		2130969699,
		2130969751,
		2130969757,
		2130969758
	};
	/**
	 * Contains both values of attrSetS4, at positions 0 and 2, with 2130968799 between them.
	 */
	public static final int[] attrSetI4 = {
		2130968716,
		2130968799,
		2130969959
	};
	/**
	 * Five entries. 2130968997 and 2130968998 also appear in attrSetN5.
	 */
	public static final int[] attrSetM4 = {
		2130968992,
		2130968997,
		2130968998,
		2130969000,
		2130969295
	};
	/**
	 * Same values as positions 0 and 2 of attrSetI4, but packed into positions 0 and 1.
	 */
	public static final int[] attrSetS4 = {
		2130968716,
		2130969959
	};
	/**
	 * Both entries, 2130969696 and 2130969699, recur across many arrays here, including
	 * attrSetUpperZ, attrSetX0, attrSetQ2, attrSetF3, attrSetN5, attrSetP6 and attrSetB8.
	 */
	public static final int[] attrSetV4 = {
		2130969696,
		2130969699
	};
	/**
	 * Shares positions 1 and 2 with attrSetC4 and differs only at position 0 (16843958 here,
	 * 16842804 there).
	 */
	public static final int[] attrSetY4 = {
		16843958,
		16844159,
		2130969389
	};
	/**
	 * The first entry, 16842804, also begins attrSetX0, attrSetP9 and attrSetT9.
	 */
	public static final int[] attrSetC4 = {
		16842804,
		16844159,
		2130969389
	};
	/**
	 * Five entries, all from the upper value band.
	 */
	public static final int[] attrSetG4 = {
		2130969409,
		2130969411,
		2130969523,
		2130969767,
		2130969900
	};
	/**
	 * Three smaller values followed by two larger ones, ending with the widely shared 2130969696.
	 */
	public static final int[] attrSetUpperM4 = {
		16843093,
		16843097,
		16843173,
		2130969415,
		2130969696
	};
	/**
	 * A separate array from attrSetS4, despite the similar name, with different contents. Fourteen
	 * entries, the last being 2130969476.
	 */
	public static final int[] attrSetS4Upper = {
		2130968659,
		2130969057,
		2130969247,
		2130969248,
		2130969253,
		2130969254,
		2130969258,
		2130969259,
		2130969260,
		2130969272,
		2130969273,
		2130969274,
		2130969293,
		2130969476
	};
	/**
	 * Five entries. 2130969592 and 2130969598 also occur in attrSetUpperZ and attrSetP2.
	 */
	public static final int[] attrSetH5 = {
		2130969173,
		2130969256,
		2130969477,
		2130969592,
		2130969598
	};
	/**
	 * Thirty-five entries, the third largest array here. Valid positions run from 0 to 34, so any
	 * index at or above 35, such as attrIndexQ5 = 30 plus five, would fall outside it.
	 */
	public static final int[] attrSetN5 = {
		16842931,
		16842964,
		16842973,
		16843039,
		2130968688,
		2130968997,
		2130968998,
		2130969020,
		2130969057,
		2130969173,
		2130969248,
		2130969250,
		2130969252,
		2130969253,
		2130969254,
		2130969255,
		2130969260,
		2130969261,
		2130969262,
		2130969263,
		2130969264,
		2130969265,
		2130969266,
		2130969267,
		2130969271,
		2130969274,
		2130969275,
		2130969476,
		2130969696,
		2130969699,
		2130969760,
		2130969761,
		2130969762,
		2130969763,
		2130969923
	};
	/**
	 * A single entry; position 0 is the only valid one.
	 */
	public static final int[] attrSetV5 = {
		2130969454
	};
	/**
	 * Two non-consecutive values.
	 */
	public static final int[] attrSetX5 = {
		2130969482,
		2130969965
	};
	/**
	 * A single entry.
	 */
	public static final int[] attrSetA6 = {
		2130969227
	};
	/**
	 * A single entry.
	 */
	public static final int[] attrSetC6 = {
		2130968678
	};
	/**
	 * Ten entries in two runs, 2130968937 to 2130968941 and 2130968943 to 2130968947. The missing
	 * 2130968942 sits in attrSetF3.
	 */
	public static final int[] attrSetE6 = {
		2130968937,
		2130968938,
		2130968939,
		2130968940,
		2130968941,
		2130968943,
		2130968944,
		2130968945,
		2130968946,
		2130968947
	};
	/**
	 * Eleven entries: seven consecutive values from 2130968925 to 2130968931, then four values
	 * shared with other arrays.
	 */
	public static final int[] attrSetP6 = {
		2130968925,
		2130968926,
		2130968927,
		2130968928,
		2130968929,
		2130968930,
		2130968931,
		2130969696,
		2130969699,
		2130969757,
		2130969758
	};
	/**
	 * Twenty-two entries: five smaller values followed by seventeen larger ones.
	 */
	public static final int[] attrSetZ6 = {
		16842766,
		16842788,
		16843078,
		16843486,
		16843487,
		2130969171,
		2130969172,
		2130969291,
		2130969292,
		2130969882,
		2130969883,
		2130969884,
		2130969885,
		2130969886,
		2130969890,
		2130969891,
		2130969892,
		2130969896,
		2130969928,
		2130969929,
		2130969930,
		2130969932
	};
	/**
	 * Eight entries, starting with the one smaller value 16843039.
	 */
	public static final int[] attrSetV6 = {
		16843039,
		2130968613,
		2130968633,
		2130968656,
		2130968659,
		2130968660,
		2130969057,
		2130969466
	};
	/**
	 * A single entry, 2130969959, which also ends attrSetI4 and attrSetS4.
	 */
	public static final int[] attrSetE7 = {
		2130969959
	};
	/**
	 * All three entries come from the smaller value band, with none from the larger one.
	 */
	public static final int[] attrSetG7 = {
		16842754,
		16842994,
		16843087
	};
	/**
	 * Twenty-six entries from 2130969779 to 2130969806. The run is unbroken up to 2130969800, then
	 * skips 801 and 803, so a value's position is not simply its offset from the first entry.
	 */
	public static final int[] attrSetK7 = {
		2130969779,
		2130969780,
		2130969781,
		2130969782,
		2130969783,
		2130969784,
		2130969785,
		2130969786,
		2130969787,
		2130969788,
		2130969789,
		2130969790,
		2130969791,
		2130969792,
		2130969793,
		2130969794,
		2130969795,
		2130969796,
		2130969797,
		2130969798,
		2130969799,
		2130969800,
		2130969802,
		2130969804,
		2130969805,
		2130969806
	};
	/**
	 * Sixteen entries: twelve smaller values, then four larger ones.
	 */
	public static final int[] attrSetL7 = {
		16842901,
		16842902,
		16842903,
		16842904,
		16842906,
		16842907,
		16843105,
		16843106,
		16843107,
		16843108,
		16843692,
		16844165,
		2130969150,
		2130969159,
		2130969812,
		2130969868
	};
	/**
	 * A single entry.
	 */
	public static final int[] attrSetZ7 = {
		2130969863
	};
	/**
	 * Sixty-seven entries, the largest array here. Its valid positions 0 to 66 cover the full
	 * range of the scalar constants, whose largest value is attrIndexLowerO9 = 66.
	 */
	public static final int[] attrSetB8 = {
		16842766,
		16842906,
		16843039,
		16843071,
		16843088,
		16843095,
		16843098,
		2130968692,
		2130968693,
		2130968694,
		2130968695,
		2130968696,
		2130968697,
		2130968698,
		2130968699,
		2130968700,
		2130968701,
		2130968702,
		2130968950,
		2130968951,
		2130968952,
		2130968953,
		2130968954,
		2130968955,
		2130969063,
		2130969064,
		2130969065,
		2130969066,
		2130969067,
		2130969068,
		2130969074,
		2130969075,
		2130969076,
		2130969077,
		2130969078,
		2130969079,
		2130969080,
		2130969084,
		2130969175,
		2130969176,
		2130969177,
		2130969178,
		2130969184,
		2130969185,
		2130969186,
		2130969187,
		2130969604,
		2130969605,
		2130969606,
		2130969607,
		2130969608,
		2130969619,
		2130969620,
		2130969621,
		2130969629,
		2130969630,
		2130969631,
		2130969696,
		2130969699,
		2130969743,
		2130969744,
		2130969745,
		2130969746,
		2130969747,
		2130969771,
		2130969772,
		2130969773
	};
	/**
	 * Three entries: one smaller value, then two consecutive larger ones.
	 */
	public static final int[] attrSetP9 = {
		16842804,
		2130969069,
		2130969070
	};
	/**
	 * Eight entries: seven smaller values and a final 2130968659, which also appears in
	 * attrSetUpperJ, attrSetUpperZ and others.
	 */
	public static final int[] attrSetT9 = {
		16842804,
		16842904,
		16842965,
		16842998,
		16843071,
		16843072,
		16843087,
		2130968659
	};
}
