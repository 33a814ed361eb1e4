/*
 * Models a geocoding reply: a status string and a list of results. Each result has address
 * components, types, a formatted address, a place id and a geometry holding a location point, a
 * location type and a viewport bounded by northeast and southwest corners.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class GeocodeEntity {
    public class results {
        /**
         * Nested class names are lower-case and equal to the names of the fields typed by them, as
         * in public location location.
         */
        public class geometry {
            public class southwest {
                public double lat;
                public double lng;
            }

            public class northeast {
                public double lat;
                public double lng;
            }

            public class viewport {
                public northeast northeast;
                public southwest southwest;
            }

            public class location {
                public double lat;
                public double lng;
            }

            public location location;
            public String location_type;
            public viewport viewport;
        }

        public class address_components {
            public List<String> types;
            public String long_name;
            public String short_name;
        }

        public geometry geometry;
        public List<address_components> address_components;
        public List<String> types;
        public String formatted_address;
        public String place_id;
    }

    public List<results> results;
    public String status;
}
