/*
 * Starts the application by initializing it and then starting it, in that order.
 */
package solvitix;

public class Main {

    public static void main(String[] args) {
        Application.init();
        Application.start();
    }
}
