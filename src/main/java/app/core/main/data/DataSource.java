package app.core.main.data;

/** One of the sources of data that a DataTracker reads, in the order it is given them. */
public interface DataSource {
}
