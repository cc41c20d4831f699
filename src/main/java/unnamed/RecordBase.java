/*
 * Abstract base holding plen and a type byte; subclasses report a kind.
 */
package unnamed;

public abstract class RecordBase {
	public int plen;
	public byte type;

	public RecordBase(int plen, byte type) {
		this.plen = plen;
		this.type = type;
	}
	public abstract byte getKind();
}
