/*
 * An empty model class with no fields or methods.
 */
package com.faceunity.fulivedemo.model;

public class FaceunityModel {
}
