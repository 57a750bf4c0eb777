/*
 * Builds the JSON body for a bulk delete from an array of resource URLs. The constructor chain
 * wraps each URL in a ResourceURL, keeps them in input order in an Object, and nests that in
 * BulkDelete, so the field names give the shape bulkDelete → objects → objectReference →
 * resourceURL. Every nested class is an inner class, not a static one, so each is created through
 * its enclosing instance.
 */
package com.ixlalor.vvm.mstore.bulkdelete.bean;

import java.util.ArrayList;
import java.util.List;

public class BulkDeleteRequest {

    public BulkDelete bulkDelete;

    public BulkDeleteRequest(String[] urls) {
        setBulkDelete(new BulkDelete(urls));
    }

    public BulkDelete getBulkDelete() {
        return bulkDelete;
    }

    public void setBulkDelete(BulkDelete bulkDelete) {
        this.bulkDelete = bulkDelete;
    }

    public class BulkDelete {
        public Object objects;

        public BulkDelete(String[] urls) {
            this.setObjects(new Object(urls));
        }

        public Object getObjects() {
            return objects;
        }

        public void setObjects(Object objects) {
            this.objects = objects;
        }

        /**
         * Inside BulkDelete this name shadows java.lang.Object, so the objects field and its
         * accessors refer to this class.
         */
        public class Object {

            public List<ResourceURL> objectReference;

            /**
             * A null array throws NullPointerException at the loop, and an empty array gives an
             * empty list.
             */
            public Object(String[] urls) {
                List<ResourceURL> list = new ArrayList<>();
                for (String url : urls) {
                    ResourceURL resourceURL = new ResourceURL();
                    resourceURL.setResourceURL(url);
                    list.add(resourceURL);
                }
                setObjectReference(list);
            }

            public List<ResourceURL> getObjectReference() {
                return objectReference;
            }

            public void setObjectReference(List<ResourceURL> objectReference) {
                this.objectReference = objectReference;
            }

            public class ResourceURL {
                public String resourceURL;

                public String getResourceURL() {
                    return resourceURL;
                }

                public void setResourceURL(String resourceURL) {
                    this.resourceURL = resourceURL;
                }
            }
        }
    }
}
