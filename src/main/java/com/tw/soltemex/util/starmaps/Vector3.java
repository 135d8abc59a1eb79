/*
 * A mutable three-component double vector. Most operations come in two forms: one returns a new
 * Vector3, and the other writes into a caller-supplied result so repeated calls can reuse objects.
 * Instances are made only through of(), since the constructor is private.
 */
package com.tw.soltemex.util.starmaps;

public class Vector3 {
    public double x;
    public double y;
    public double z;

    private Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vector3 of(double x, double y, double z) {
        return new Vector3(x, y, z);
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Component-wise squares; calling sum() on the result gives the squared length.
     */
    public Vector3 square() {
        return Vector3.of(this.x * this.x, this.y * this.y, this.z * this.z);
    }

    public double sum() {
        return this.x + this.y + this.z;
    }

    public double dotProduct(Vector3 otherVector) {
        return this.x * otherVector.x + this.y * otherVector.y + this.z * otherVector.z;
    }

    public double length() {
        // Square root of the vector's dot product with itself, for example (3, 4, 0) gives 5.
        return Math.sqrt(this.dotProduct(this));
    }

    /**
     * Changes this vector in place; a zero-length vector becomes NaN in every component because 0
     * / 0 is NaN.
     */
    public void normalize() {
        double l = this.length();
        this.x = this.x / l;
        this.y = this.y / l;
        this.z = this.z / l;
    }

    /**
     * Uses only x and y and sets z to 0; (1, 0) becomes (0, 1). The locals make it work when
     * result is this.
     */
    public void rotatedLeft2D(Vector3 result) {
        double x = -this.y;
        double y = this.x;
        result.set(x, y, 0);
    }

    /**
     * Turns the other way from rotatedLeft2D: (1, 0) becomes (0, -1), with z set to 0.
     */
    public void rotatedRight2D(Vector3 result) {
        double x = this.y;
        double y = -this.x;
        result.set(x, y, 0);
    }

    /**
     * The same number is added to every component, for example (1, 2, 3) with factor 2 and
     * addition 1 gives (3, 5, 7).
     */
    public Vector3 scalarMultiplyAndAdd(double factor, double addition) {
        double x = this.x * factor + addition;
        double y = this.y * factor + addition;
        double z = this.z * factor + addition;
        return Vector3.of(x, y, z);
    }

    public Vector3 add(Vector3 addition) {
        double x = this.x + addition.x;
        double y = this.y + addition.y;
        double z = this.z + addition.z;
        return Vector3.of(x, y, z);
    }

    public Vector3 subtract(Vector3 subtraction) {
        double x = this.x - subtraction.x;
        double y = this.y - subtraction.y;
        double z = this.z - subtraction.z;
        return Vector3.of(x, y, z);
    }

    public void square(Vector3 result) {
        result.set(this.x * this.x, this.y * this.y, this.z * this.z);
    }

    /**
     * All components are computed before result.set, so result may be this vector.
     */
    public void scalarMultiplyAndAdd(double factor, double addition, Vector3 result) {
        double x = this.x * factor + addition;
        double y = this.y * factor + addition;
        double z = this.z * factor + addition;
        result.set(x, y, z);
    }

    /**
     * Computes every difference before writing, so result may be this vector or the subtrahend.
     */
    public void subtract(Vector3 subtraction, Vector3 result) {
        double x = this.x - subtraction.x;
        double y = this.y - subtraction.y;
        double z = this.z - subtraction.z;
        result.set(x, y, z);
    }
}
