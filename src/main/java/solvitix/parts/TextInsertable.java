/*
 * Target that receives text inserted by the part insertion actions.
 */
package solvitix.parts;

public interface TextInsertable {

    void insertText(String text);
}
