/*
 * Maps RegionCode.getCode() to Region.JCC for 1 and Region.SW for 2; every other code yields
 * Region.NONE.
 */
package app.contacts.region;

public class SwitchRegionMapper extends RegionMapper {

    @Override
    public Region getRegion() {
        Region region = Region.NONE;
        switch (RegionCode.getCode()) {
            case 1:
                region = Region.JCC;
                break;
            case 2:
                region = Region.SW;
                break;
            default:
                break;
        }
        return region;
    }

}
