// Stand-in for Gson's internal ObjectConstructor (renamed "factory.ObjectFactory"): create() makes a new object.
package factory;

public interface ObjectFactory {

    Object create();
}
