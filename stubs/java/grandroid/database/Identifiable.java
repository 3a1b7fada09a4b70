// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.database;

/** A row with the integer key _id. */
public interface Identifiable {

	Integer get_id();

	void set_id(Integer _id);
}
