/*
 * Pairs a ticket job class with a long id as a value key, with equality and hashing on both
 * fields.
 */
package app.printer2;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;

public class PrintTaskEntry {
    public Class<? extends BaseTicketJob> printType;
    public long typeId;

    @SuppressWarnings("unused")
    public PrintTaskEntry() {
    }

    public PrintTaskEntry(Class<? extends BaseTicketJob> printClass, long typeId) {
        printType = printClass;
        this.typeId = typeId;
    }

    public void setPrinterIndex(long typeId) {
        this.typeId = typeId;
    }

    @Override
    public boolean equals(Object o) {
        // Requires an exact class match, so subclasses never equal an entry; job classes compare
        // by identity.
        if (o == null || o.getClass() != PrintTaskEntry.class) {
            return false;
        }

        PrintTaskEntry entry = (PrintTaskEntry) o;
        // hashCode uses the same fields, so hash-based collections match equal entries.
        return printType == entry.printType && typeId == entry.typeId;
    }

    @Override
    public int hashCode() {
        int result = printType != null ? printType.hashCode() : 0;
        // Folds the 64-bit id the way Long.hashCode does, e.g. id 1L<<32 contributes 1. Either
        // setter changes typeId and so the hash, so entries held in hash collections should not be
        // mutated.
        return 31 * result + (int) (typeId ^ (typeId >>> 32));
    }

    @Override
    public String toString() {
        return "SupportPrintType:" + printType + "-" + typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }
}
