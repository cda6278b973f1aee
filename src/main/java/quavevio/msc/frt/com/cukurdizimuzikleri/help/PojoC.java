/*
 * Holds one track's id, name and stream; the constructor sets all three and no method changes
 * them, so the objects that XmlPHandler and PojoDb build are only read afterwards.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.help;

/**
 * One track of the list: its id (1 to 16, also the position in ClassRaw.rawId plus one), its name
 * and the URI of its stream.
 */
public class PojoC {
    private int id;
    private String name;
    private String stream;

    public PojoC(int id, String name, String stream) {
        this.id = id;
        this.name = name;
        this.stream = stream;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStream() {
        return stream;
    }
}
