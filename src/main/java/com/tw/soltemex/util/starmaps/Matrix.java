/*
 * A 3×3 float matrix held as a row-major array, built either zeroed or from nine elements laid out
 * row by row through row() and col(). multiply and transpose return new matrices and leave both
 * operands unchanged, while setIdentity and setRotationZ overwrite this matrix in place.
 */
package com.tw.soltemex.util.starmaps;

public class Matrix {
    public static final int ROWS = 3;
    public static final int COLS = 3;
    public static final int DIM = 3;
    public static final int ELS = 9;

    private float[][] values;

    public Matrix() {
        values = new float[ROWS][COLS];
    }

    /**
     * elements needs at least ELS (9) entries, or an ArrayIndexOutOfBoundsException is thrown;
     * index 5 lands at row 1, column 2.
     */
    public Matrix(float[] elements) {
        values = new float[ROWS][COLS];
        for (int i = 0; i < ELS; ++i) {
            setEl(row(i), col(i), elements[i]);
        }
    }

    public Matrix multiply(Matrix other) {
        Matrix result = new Matrix();
        for (int i = 0; i < ROWS; ++i) {
            for (int j = 0; j < COLS; ++j) {
                for (int k = 0; k < DIM; ++k) {
                    // A new Matrix starts with every element zero, so the sum over k accumulates
                    // directly into result.
                    result.values[i][j] += values[i][k] * other.values[k][j];
                }
            }
        }
        return result;
    }

    public Matrix transpose() {
        Matrix result = new Matrix();
        for (int i = 0; i < ROWS; ++i) {
            for (int j = 0; j < COLS; ++j) {
                result.setEl(i, j, values[j][i]);
            }
        }
        return result;
    }

    public boolean isAllZeroes() {
        boolean result = true;
        for (int i = 0; i < DIM; ++i) {
            // Once a nonzero element sets result to false, the inner loop condition blocks every
            // later pass, so false is what gets returned.
            for (int j = 0; j < DIM && result; ++j) {
                result = values[j][i] == 0;
            }
        }
        return result;
    }

    /**
     * Dividing by ROWS works because it equals COLS, the row length; index 7 gives row 2, and
     * col() gives column 1.
     */
    public static int row(int index) {
        return index / ROWS;
    }

    public static int col(int index) {
        return index % COLS;
    }

    public float getEl(int row, int col) {
        return values[row][col];
    }

    public void setEl(int row, int col, float value) {
        values[row][col] = value;
    }

    public void setIdentity() {
        values[0][0] = 1.0f;
        values[0][1] = 0.0f;
        values[0][2] = 0.0f;

        values[1][0] = 0.0f;
        values[1][1] = 1.0f;
        values[1][2] = 0.0f;

        values[2][0] = 0.0f;
        values[2][1] = 0.0f;
        values[2][2] = 1.0f;
    }

    /**
     * angle is in radians; π/2 gives rows [0, -1, 0], [1, 0, 0], [0, 0, 1] up to float rounding,
     * turning (1, 0, 0) into (0, 1, 0) when multiplied on the left of a column vector.
     */
    public void setRotationZ(float angle) {
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);

        values[0][0] = c;
        values[0][1] = -s;
        values[0][2] = 0.0f;

        values[1][0] = s;
        values[1][1] = c;
        values[1][2] = 0.0f;

        values[2][0] = 0.0f;
        values[2][1] = 0.0f;
        values[2][2] = 1.0f;
    }

    public String toString() {
        return "-\n[" + values[0][0] + ", " + values[0][1] + ", " + values[0][2] + "]\n" + "[" + values[1][0] + ", " + values[1][1] + ", "
                + values[1][2] + "]\n" + "[" + values[2][0] + ", " + values[2][1] + ", " + values[2][2] + "]\n";
    }

}
