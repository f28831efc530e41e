/*
 * Empty class with no fields or methods; an instance carries nothing beyond its type.
 */
package library.mv.com.mssdklibrary;

public class SaveDraftEvent {}
