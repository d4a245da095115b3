/*
 * A two-argument ordering callback; implementations decide how the objects compare.
 */
package unnamed;

/**
 * 两个对象的比较
 */
public interface Comparer {
	int compare(Object a, Object b);
}
