package app.contacts.region;

/** Maps the device's region code to a region; each kind of build knows its own codes. */
public abstract class RegionMapper {

    public enum Region {
        NONE, AVG, C88, RED, MCL, OPR_RETAIL, JCC, SW, CMCC
    }

    private static final RegionMapper[] MAPPERS = {new RetailRegionMapper(), new SwitchRegionMapper()};

    public abstract Region getRegion();

    /** The first region that a mapper finds for this device's code, else NONE. */
    public static Region currentRegion() {
        for (RegionMapper mapper : MAPPERS) {
            Region region = mapper.getRegion();
            if (region != Region.NONE) {
                return region;
            }
        }
        return Region.NONE;
    }
}
