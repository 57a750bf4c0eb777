/*
 * Immutable result wrapper pairing a load status with data or an error. It can only be created
 * through FACTORY, because the constructor is private. loading() and noData() carry neither,
 * success() carries only data, and error() carries only the throwable, so readers should check
 * status before reading data or error.
 */
package app.places.viewmodel;

public final class Resource<T> {
    public static final ResourceFactory FACTORY = new ResourceFactory();
    public final Resource.Status2 status;
    public final T data;
    public final Throwable error;

    private Resource(Resource.Status2 type, T data, Throwable error) {
        this.status = type;
        this.data = data;
        this.error = error;
    }

    public enum Status2 {
        LOADING,
        SUCCESS,
        ERROR,
        NO_DATA
    }

    public static final class ResourceFactory {
        private ResourceFactory() {
        }

        public <T> Resource<T> loading() {
            return new Resource<T>(Resource.Status2.LOADING, null, null);
        }

        public <T> Resource<T> noData() {
            return new Resource<T>(Resource.Status2.NO_DATA, null, null);
        }

        public <T> Resource<T> success(T data) {
            return new Resource<T>(Resource.Status2.SUCCESS, data, null);
        }

        public <T> Resource<T> error(Throwable error) {
            return new Resource<T>(Resource.Status2.ERROR, null, error);
        }
    }
}
