/*
 * Empty class with only a no-argument constructor; holds no state.
 */
package veltavex;

public class ConsumirAPI {

    public ConsumirAPI() {

    }
    
}
