/*
 * Declares an empty class with no fields or methods.
 */
package com.ms.app.dto;

public class MaterialAudioData {
}
