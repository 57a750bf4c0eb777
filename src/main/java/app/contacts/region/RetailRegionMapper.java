package app.contacts.region;

/**
 * Maps the numeric code from RegionCode.getCode() to a retail Region, with codes 3, 9, 8, 6 and 7
 * each selecting one region.
 */
public class RetailRegionMapper extends RegionMapper {

    @Override
    public Region getRegion() {
        Region region = Region.NONE;

        switch (RegionCode.getCode()) {
            case 3:
                region = Region.AVG;
                break;
            case 9:
                region = Region.C88;
                break;
            case 8:
                region = Region.RED;
                break;
            case 6:
                region = Region.MCL;
                break;
            case 7:
                region = Region.OPR_RETAIL;
                break;
            // Any other code, including codes 1 and 2, which SwitchRegionMapper handles, returns
            // Region.NONE.
            default:
                break;
        }
        return region;
    }
}
