// Stand-in for a renamed library factory interface (package "factory"): create() makes a new object.
package factory;

public interface ObjectFactory {

    Object create();
}
