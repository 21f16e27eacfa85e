package com.mivilia.e_tech.core.gateway;

/**
 * The fixed parts of a gateway frame, as hex text. A frame, both ways, is
 *
 * <pre>
 * header1  8 bytes  frame marker (the one the reader splits on)
 * header2  4 bytes  type (2 bytes, little-endian), direction (01 request, 02 reply), 00
 * header3  4 bytes  length of the whole frame in bytes, little-endian
 * header4  4 bytes  number of parameters in the body (2 bytes, little-endian), 0000
 * body              the parameters
 * </pre>
 *
 * Request bodies by type: 8 login = account and password, 40 bytes each, zero-padded;
 * 12 read = group address (2 bytes); 17 write = group address (2 bytes), datapoint type (1 byte),
 * value; 3 set name and 5 set time = the text; 22 record = count (4 bytes, little-endian) then
 * 4 bytes per address (group address, device type, role); the others have none.
 *
 * Reply bodies by type: 8 login = result (1 byte, 00 accepted); 12 read (and a status the
 * gateway pushes) = status (2 bytes, 0000), group address (2 bytes), datapoint type (1 byte),
 * value; 19, 20, 21 privacy = state (1 byte, 01 while the gateway is cut off from the server);
 * 22 record = result (1 byte); 23 query = count (4 bytes) then the recorded 4-byte entries;
 * 1, 2, 4 = the text asked for.
 */
public class GWDataComposer {

    private static final String HEADER1 = "547572696E675477";

    private static final int TYPE_COUNT = 25;
    private static final String DIRECTION_REQUEST = "01";
    private static final String DIRECTION_REPLY = "02";

    /**
     * header2 of the request of each type, indices 1 to 24.
     */
    public static final String[] WriteHeader2 = header2(DIRECTION_REQUEST);

    /**
     * header2 of the reply to each type; a frame's tag is its index here.
     */
    public static final String[] ReadHeader2 = header2(DIRECTION_REPLY);

    /**
     * The frame marker that starts every frame.
     */
    public static String getHeader1() {
        return HEADER1;
    }

    /**
     * header4 of a request of this type.
     */
    public static String WriteHeader4ByType(int type) {
        return parameterCount(requestParameters(type));
    }

    /**
     * Stands for what a reply holds between its header2 and its body: header3 and header4, 8 bytes
     * whatever the tag. Only its length is used, to skip that part.
     */
    public static String ReadHeader4ByType(int tag) {
        return "0000000000000000";
    }

    private static String[] header2(String direction) {
        String[] headers = new String[TYPE_COUNT];
        for (int type = 0; type < TYPE_COUNT; type++) {
            headers[type] = GWDigitalTrans.littleEndianHex(type, 2) + direction + "00";
        }
        return headers;
    }

    private static String parameterCount(int count) {
        return GWDigitalTrans.littleEndianHex(count, 2) + "0000";
    }

    private static int requestParameters(int type) {
        switch (type) {
            case 8:
                return 2; // account, password
            case 17:
                return 3; // group address, datapoint type, value
            case 3:
            case 5:
            case 12:
            case 22:
                return 1;
            default:
                return 0;
        }
    }
}
