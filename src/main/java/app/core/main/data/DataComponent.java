package app.core.main.data;

/** Component of the data sources. */
public abstract class DataComponent {
}
