/*
 * A RecordBase subclass that always reports kind 4 from getKind.
 */
package unnamed;

public final class FourthKindRecord extends RecordBase {

	public FourthKindRecord(int plen, byte type) {
		super(plen, type);
	}
	public final byte getKind() {
		return 4;
	}

}
