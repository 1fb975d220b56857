/*
 * Creates an instance of the given class through its no-argument constructor, using reflection.
 */
package game.http;

public class ClassInstantiator {

    public static <T> T newInstance(Class<T> cls) throws IllegalAccessException, InstantiationException {
        return cls.newInstance();
    }
}
