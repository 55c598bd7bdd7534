/*
 * Empty class with no fields; its type alone is the signal.
 */
package cn.valririo.www.otto;

public class OnlinePayEvent {
}
