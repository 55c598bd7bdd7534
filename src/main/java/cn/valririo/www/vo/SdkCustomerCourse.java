/*
 * Holds a customer's service attendances as a tree of mutable Parcelable value objects, so the
 * whole tree can be passed between Android components. The root keeps a list of attendances. Each
 * attendance points to one service session, which carries its product, guider and service
 * configuration, and to one purchased pass, which carries its pass product, promotion and product.
 * Every class writes its fields in writeToParcel and reads them back in its Parcel constructor in
 * exactly the same order, with nested objects going through writeParcelable and the matching
 * CREATOR. Apart from accessors, the only logic is attendance equality by session id and the
 * conversion of a purchased pass into a SyncCustomerPassProduct.
 */
package cn.valririo.www.vo;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.util.DateUtil;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Root of the tree. It carries nothing but the attendance list, so its parcel form is that list
 * alone. There is no public constructor: instances come from CREATOR when unparcelled, and only
 * code in this package or a subclass can call the protected Parcel constructor directly.
 */
public class SdkCustomerCourse implements Parcelable {

    /**
     * The list may be null. A null list is written as a length of -1 and read back as null, so
     * callers that iterate it must check first. Element order is kept through a parcel round trip.
     * Elements that are equal by session id are not removed here, so the list can hold several
     * attendances for one session.
     */
    private ArrayList<ServiceAttendancesBean> serviceAttendances;

    /**
     * Reads every element with ServiceAttendancesBean.CREATOR, which mirrors the writeTypedList
     * call in writeToParcel. No element class name is stored, so each element comes back as a
     * plain ServiceAttendancesBean even if a subclass instance was written. A null element written
     * as a null marker comes back as null.
     */
    protected SdkCustomerCourse(Parcel in) {
        serviceAttendances = in.createTypedArrayList(ServiceAttendancesBean.CREATOR);
    }

    /**
     * The platform finds this field by name to rebuild a SdkCustomerCourse from a parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<SdkCustomerCourse> CREATOR = new Creator<SdkCustomerCourse>() {
        @Override
        public SdkCustomerCourse createFromParcel(Parcel in) {
            return new SdkCustomerCourse(in);
        }

        @Override
        public SdkCustomerCourse[] newArray(int size) {
            // Gives the platform a typed array to fill when it unparcels arrays of this class. The
            // slots start as null until createFromParcel fills them.
            return new SdkCustomerCourse[size];
        }
    };

    /**
     * Returns the stored list object itself, not a copy. Adding or removing through it changes
     * this instance and whatever a later writeToParcel sends.
     */
    public ArrayList<ServiceAttendancesBean> getServiceAttendances() {
        return serviceAttendances;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too. Passing null is allowed and round-trips as null.
     */
    public void setServiceAttendances(ArrayList<ServiceAttendancesBean> serviceAttendances) {
        this.serviceAttendances = serviceAttendances;
    }

    /**
     * Zero means none of the contents carry file descriptors. Every field in the tree is a number,
     * a string, a boolean or another Parcelable of this kind.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a count followed by each element, each with a present-or-null marker. A list of three
     * attendances becomes the value 3 followed by three flagged records. The constructor reads
     * this back in one call, so both sides must keep using the typed-list pair or the stream will
     * not line up.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(serviceAttendances);
    }

    /**
     * One customer's attendance at one session, linking the session with the pass the customer
     * used. Its identity for equals and hashCode is the session id alone, so in sets and maps it
     * behaves as one entry per session. Like the root, it has only the protected Parcel
     * constructor.
     */
    public static class ServiceAttendancesBean implements Parcelable {

        /**
         * Both nested objects may be null. writeParcelable stores a null marker for them, and
         * readParcelable returns null on the way back without calling any CREATOR.
         */
        private ServicesessionBean servicesession;
        private CustomerpassproductBean customerpassproduct;
        private int id;
        private int sessionId;
        private int appointmentId;
        /**
         * customerUserId is an int and customerUid is a long. Both are kept side by side, and
         * neither is derived from the other here.
         */
        private int customerUserId;
        private long customerUid;
        /**
         * Declared before status, but written and read after it, so the parcel order here differs
         * from the declaration order. Reordering the stream to follow the field list alone would
         * misalign it.
         */
        private boolean isSignIn;
        /**
         * status is an int code copied through unchanged; this class gives no meaning to any
         * particular value.
         */
        private int status;

        /**
         * Must read in exactly the order writeToParcel writes: two nested objects, then four ints,
         * a long, status, and finally the sign-in byte. Each class loader passed in is the one
         * that loaded the nested type, so readParcelable can resolve the class name stored in the
         * parcel.
         */
        protected ServiceAttendancesBean(Parcel in) {
            servicesession = in.readParcelable(ServicesessionBean.class.getClassLoader());
            customerpassproduct = in.readParcelable(CustomerpassproductBean.class.getClassLoader());
            id = in.readInt();
            sessionId = in.readInt();
            appointmentId = in.readInt();
            customerUserId = in.readInt();
            customerUid = in.readLong();
            status = in.readInt();
            // Turns the stored byte back into a boolean. Any nonzero byte counts as true, so 1
            // gives true and 0 gives false.
            isSignIn = in.readByte() != 0;
        }

        /**
         * The accessor pair is named isSignIn and setSignIn. Both read and write the same field
         * that the parcel code sends as a byte.
         */
        public boolean isSignIn() {
            return isSignIn;
        }

        public void setSignIn(boolean signIn) {
            isSignIn = signIn;
        }

        /**
         * The platform finds this by name, and the root also passes it explicitly to
         * createTypedArrayList. Renaming or removing it breaks both paths.
         */
        public static final Creator<ServiceAttendancesBean> CREATOR = new Creator<ServiceAttendancesBean>() {
            @Override
            public ServiceAttendancesBean createFromParcel(Parcel source) {
                return new ServiceAttendancesBean(source);
            }

            @Override
            public ServiceAttendancesBean[] newArray(int size) {
                return new ServiceAttendancesBean[size];
            }
        };

        /**
         * Returns the nested session as stored. It can be null, including after a round trip in
         * which null was written.
         */
        public ServicesessionBean getServicesession() {
            return servicesession;
        }

        public void setServicesession(ServicesessionBean servicesession) {
            this.servicesession = servicesession;
        }

        /**
         * Returns the pass used for this attendance, or null. Its transfer2SyncCustomerPassProduct
         * builds the sync entity.
         */
        public CustomerpassproductBean getCustomerpassproduct() {
            return customerpassproduct;
        }

        public void setCustomerpassproduct(CustomerpassproductBean customerpassproduct) {
            this.customerpassproduct = customerpassproduct;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * sessionId is the only field that equals and hashCode read. Changing it on an object
         * already held in a HashSet, or used as a HashMap key, leaves that object in the wrong
         * bucket, and lookups for it will miss.
         */
        public int getSessionId() {
            return sessionId;
        }

        public void setSessionId(int sessionId) {
            this.sessionId = sessionId;
        }

        public int getAppointmentId() {
            return appointmentId;
        }

        public void setAppointmentId(int appointmentId) {
            this.appointmentId = appointmentId;
        }

        public int getCustomerUserId() {
            return customerUserId;
        }

        public void setCustomerUserId(int customerUserId) {
            this.customerUserId = customerUserId;
        }

        public long getCustomerUid() {
            return customerUid;
        }

        public void setCustomerUid(long customerUid) {
            this.customerUid = customerUid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Zero, because neither this bean nor its two nested objects hold file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        // Attendances are equal when they belong to the same session.
        @Override
        public boolean equals(Object o) {
            // Returns true at once for the same reference, then applies a strict class check. An
            // instance of a subclass never equals a plain ServiceAttendancesBean, even with the
            // same session id.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ServiceAttendancesBean scCourse = (ServiceAttendancesBean) o;
            // Only the session id is compared; id, appointment, customer fields, status and
            // sign-in state are ignored. For example, attendances with ids 10 and 11 that both
            // have sessionId 7 are equal, and adding both to a HashSet keeps only the first.
            return sessionId == scCourse.sessionId;
        }

        /**
         * java.util.Objects exists on Android only from KITKAT. The annotation declares this so
         * lint flags calls made from lower API levels.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public int hashCode() {
            // Hashes the same single field that equals compares, which keeps the two consistent.
            // Objects.hash puts the boxed sessionId into a one-element array and hashes that, so
            // sessionId 7 gives 31 * 1 + 7 = 38.
            return Objects.hash(sessionId);
        }

        /**
         * This write order is the contract the Parcel constructor depends on. Any new field has to
         * be written and read at the same position in both methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // flags are handed down so the nested objects see the same write context. Each nested
            // write also records the nested class name for the reader.
            dest.writeParcelable(servicesession, flags);
            dest.writeParcelable(customerpassproduct, flags);
            dest.writeInt(id);
            dest.writeInt(sessionId);
            dest.writeInt(appointmentId);
            dest.writeInt(customerUserId);
            dest.writeLong(customerUid);
            dest.writeInt(status);
            // The boolean goes over as a byte, 1 for true and 0 for false. Parcel stores even a
            // byte in a full 4-byte int slot.
            dest.writeByte((byte) (isSignIn ? 1 : 0));
        }

        /**
         * A scheduled occurrence of a service, together with its product, guider and service
         * configuration. Date values are kept as the strings received and are never parsed here,
         * and the counts it holds are not checked against each other.
         */
        public static class ServicesessionBean implements Parcelable {

            private ProductBean product;
            private GuiderBean guider;
            private ServiceconfigBean serviceconfig;
            private int id;
            private int serviceId;
            private long guiderUid;
            /**
             * Start and end are plain strings with no format enforced. Any comparison or
             * arithmetic on them has to parse them somewhere else first.
             */
            private String startDatetime;
            private String endDatetime;
            /**
             * slotMinutes, allowances and attendances are stored as given. Nothing here keeps
             * attendances within allowances or derives one value from another.
             */
            private int slotMinutes;
            private int allowances;
            private int attendances;
            private int status;
            private String createDatetime;
            private String updateDatetime;
            private int serviceConfigId;

            /**
             * Reads the three nested objects first, then the scalar fields in declaration order.
             * This is the exact mirror of writeToParcel, which also writes in declaration order.
             */
            protected ServicesessionBean(Parcel in) {
                product = in.readParcelable(ProductBean.class.getClassLoader());
                guider = in.readParcelable(GuiderBean.class.getClassLoader());
                serviceconfig = in.readParcelable(ServiceconfigBean.class.getClassLoader());
                // The session's own id. ServiceAttendancesBean keeps a separate sessionId, and
                // nothing in this file checks that the two agree.
                id = in.readInt();
                serviceId = in.readInt();
                guiderUid = in.readLong();
                // readString returns null when null was written, so these string fields come back
                // from a round trip as null rather than as empty text.
                startDatetime = in.readString();
                endDatetime = in.readString();
                slotMinutes = in.readInt();
                allowances = in.readInt();
                attendances = in.readInt();
                status = in.readInt();
                createDatetime = in.readString();
                updateDatetime = in.readString();
                serviceConfigId = in.readInt();
            }

            /**
             * ServiceAttendancesBean reaches this through readParcelable after it resolves this
             * class from the name stored in the parcel.
             */
            public static final Creator<ServicesessionBean> CREATOR = new Creator<ServicesessionBean>() {
                @Override
                public ServicesessionBean createFromParcel(Parcel source) {
                    return new ServicesessionBean(source);
                }

                @Override
                public ServicesessionBean[] newArray(int size) {
                    return new ServicesessionBean[size];
                }
            };

            public ProductBean getProduct() {
                return product;
            }

            public void setProduct(ProductBean product) {
                this.product = product;
            }

            public GuiderBean getGuider() {
                return guider;
            }

            public void setGuider(GuiderBean guider) {
                this.guider = guider;
            }

            public ServiceconfigBean getServiceconfig() {
                return serviceconfig;
            }

            public void setServiceconfig(ServiceconfigBean serviceconfig) {
                this.serviceconfig = serviceconfig;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getServiceId() {
                return serviceId;
            }

            public void setServiceId(int serviceId) {
                this.serviceId = serviceId;
            }

            public long getGuiderUid() {
                return guiderUid;
            }

            public void setGuiderUid(long guiderUid) {
                this.guiderUid = guiderUid;
            }

            public String getStartDatetime() {
                return startDatetime;
            }

            public void setStartDatetime(String startDatetime) {
                this.startDatetime = startDatetime;
            }

            public String getEndDatetime() {
                return endDatetime;
            }

            public void setEndDatetime(String endDatetime) {
                this.endDatetime = endDatetime;
            }

            public int getSlotMinutes() {
                return slotMinutes;
            }

            public void setSlotMinutes(int slotMinutes) {
                this.slotMinutes = slotMinutes;
            }

            public int getAllowances() {
                return allowances;
            }

            public void setAllowances(int allowances) {
                this.allowances = allowances;
            }

            public int getAttendances() {
                return attendances;
            }

            public void setAttendances(int attendances) {
                this.attendances = attendances;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }

            public String getUpdateDatetime() {
                return updateDatetime;
            }

            public void setUpdateDatetime(String updateDatetime) {
                this.updateDatetime = updateDatetime;
            }

            public int getServiceConfigId() {
                return serviceConfigId;
            }

            public void setServiceConfigId(int serviceConfigId) {
                this.serviceConfigId = serviceConfigId;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes all fifteen fields in declaration order, the three nested objects first,
             * matching the constructor position by position.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Each nested object is optional. A null here is written as a marker only, and the
                // reader returns null without calling that class's CREATOR.
                dest.writeParcelable(this.product, flags);
                dest.writeParcelable(this.guider, flags);
                dest.writeParcelable(this.serviceconfig, flags);
                dest.writeInt(this.id);
                dest.writeInt(this.serviceId);
                dest.writeLong(this.guiderUid);
                // writeString accepts null, which lets unset date strings round-trip unchanged.
                dest.writeString(this.startDatetime);
                dest.writeString(this.endDatetime);
                dest.writeInt(this.slotMinutes);
                dest.writeInt(this.allowances);
                dest.writeInt(this.attendances);
                dest.writeInt(this.status);
                dest.writeString(this.createDatetime);
                dest.writeString(this.updateDatetime);
                dest.writeInt(this.serviceConfigId);
            }

            /**
             * Product details attached to a session. It has the same fields and parcel layout as
             * ProductBeanX under the pass classes, but the two are separate classes with separate
             * CREATORs. Because writeParcelable records the concrete class, neither can stand in
             * for the other in a field.
             */
            public static class ProductBean implements Parcelable {

                private CategoryBean category;
                private ProductoptionBean productoption;
                private int categoryShowId;
                private int parentHas;
                /**
                 * Quantities and prices in this class are doubles, so a value such as 0.1 is held
                 * as the nearest binary fraction rather than exactly.
                 */
                private double updateStock;
                private boolean isOutOfStock;
                private boolean isCurrentPrice;
                private boolean disableEntireDiscount;
                private boolean isPrior;
                private int enableBatch;
                private int hideFromClient;
                private int specNum;
                private boolean isEnableVirtualStock;
                private boolean ignoreStock;
                private int dataIndex;
                /**
                 * sellPriceIsNull travels next to the primitive sellPrice, which itself can never
                 * be null. The flag is copied as given, and nothing in this class ties it to
                 * sellPrice.
                 */
                private boolean sellPriceIsNull;
                private int id;
                private long uid;
                private long categoryUid;
                private long supplierUid;
                private int userId;
                private String name;
                private String barcode;
                private double buyPrice;
                private double sellPrice;
                private double stock;
                private double sellPrice2;
                private double customerPrice;
                private int isCustomerDiscount;
                private int enable;
                private String createdDatetime;
                private String updatedDatetime;
                private int isCaseProduct;
                private int noStock;

                /**
                 * Public no-argument constructor. Unlike the attendance and session classes above
                 * it, this leaf class can be created directly and filled through setters.
                 */
                public ProductBean() {
                }

                /**
                 * Field-by-field mirror of writeToParcel: two nested objects, then the scalars in
                 * declaration order. If either side is reordered, later reads pull bytes meant for
                 * other fields, so both sides must change together.
                 */
                protected ProductBean(Parcel in) {
                    category = in.readParcelable(CategoryBean.class.getClassLoader());
                    productoption = in.readParcelable(ProductoptionBean.class.getClassLoader());
                    categoryShowId = in.readInt();
                    parentHas = in.readInt();
                    updateStock = in.readDouble();
                    // Each of the seven booleans is read back from its own byte slot, with nonzero
                    // meaning true. The slots sit at fixed positions among the int and double
                    // fields.
                    isOutOfStock = in.readByte() != 0;
                    isCurrentPrice = in.readByte() != 0;
                    disableEntireDiscount = in.readByte() != 0;
                    isPrior = in.readByte() != 0;
                    enableBatch = in.readInt();
                    hideFromClient = in.readInt();
                    specNum = in.readInt();
                    isEnableVirtualStock = in.readByte() != 0;
                    ignoreStock = in.readByte() != 0;
                    dataIndex = in.readInt();
                    sellPriceIsNull = in.readByte() != 0;
                    id = in.readInt();
                    uid = in.readLong();
                    categoryUid = in.readLong();
                    supplierUid = in.readLong();
                    userId = in.readInt();
                    name = in.readString();
                    barcode = in.readString();
                    buyPrice = in.readDouble();
                    sellPrice = in.readDouble();
                    stock = in.readDouble();
                    sellPrice2 = in.readDouble();
                    customerPrice = in.readDouble();
                    isCustomerDiscount = in.readInt();
                    enable = in.readInt();
                    createdDatetime = in.readString();
                    updatedDatetime = in.readString();
                    isCaseProduct = in.readInt();
                    noStock = in.readInt();
                }

                /**
                 * ServicesessionBean reaches this through readParcelable, using the ProductBean
                 * class name written in the parcel.
                 */
                public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
                    @Override
                    public ProductBean createFromParcel(Parcel source) {
                        return new ProductBean(source);
                    }

                    @Override
                    public ProductBean[] newArray(int size) {
                        return new ProductBean[size];
                    }
                };

                public CategoryBean getCategory() {
                    return category;
                }

                public void setCategory(CategoryBean category) {
                    this.category = category;
                }

                public ProductoptionBean getProductoption() {
                    return productoption;
                }

                public void setProductoption(ProductoptionBean productoption) {
                    this.productoption = productoption;
                }

                public int getCategoryShowId() {
                    return categoryShowId;
                }

                public void setCategoryShowId(int categoryShowId) {
                    this.categoryShowId = categoryShowId;
                }

                public int getParentHas() {
                    return parentHas;
                }

                public void setParentHas(int parentHas) {
                    this.parentHas = parentHas;
                }

                public double getUpdateStock() {
                    return updateStock;
                }

                public void setUpdateStock(double updateStock) {
                    this.updateStock = updateStock;
                }

                public boolean isIsOutOfStock() {
                    return isOutOfStock;
                }

                public void setIsOutOfStock(boolean isOutOfStock) {
                    this.isOutOfStock = isOutOfStock;
                }

                public boolean isIsCurrentPrice() {
                    return isCurrentPrice;
                }

                public void setIsCurrentPrice(boolean isCurrentPrice) {
                    this.isCurrentPrice = isCurrentPrice;
                }

                public boolean isDisableEntireDiscount() {
                    return disableEntireDiscount;
                }

                public void setDisableEntireDiscount(boolean disableEntireDiscount) {
                    this.disableEntireDiscount = disableEntireDiscount;
                }

                public boolean isIsPrior() {
                    return isPrior;
                }

                public void setIsPrior(boolean isPrior) {
                    this.isPrior = isPrior;
                }

                public int getEnableBatch() {
                    return enableBatch;
                }

                public void setEnableBatch(int enableBatch) {
                    this.enableBatch = enableBatch;
                }

                public int getHideFromClient() {
                    return hideFromClient;
                }

                public void setHideFromClient(int hideFromClient) {
                    this.hideFromClient = hideFromClient;
                }

                public int getSpecNum() {
                    return specNum;
                }

                public void setSpecNum(int specNum) {
                    this.specNum = specNum;
                }

                public boolean isIsEnableVirtualStock() {
                    return isEnableVirtualStock;
                }

                public void setIsEnableVirtualStock(boolean isEnableVirtualStock) {
                    this.isEnableVirtualStock = isEnableVirtualStock;
                }

                public boolean isIgnoreStock() {
                    return ignoreStock;
                }

                public void setIgnoreStock(boolean ignoreStock) {
                    this.ignoreStock = ignoreStock;
                }

                public int getDataIndex() {
                    return dataIndex;
                }

                public void setDataIndex(int dataIndex) {
                    this.dataIndex = dataIndex;
                }

                public boolean isSellPriceIsNull() {
                    return sellPriceIsNull;
                }

                public void setSellPriceIsNull(boolean sellPriceIsNull) {
                    this.sellPriceIsNull = sellPriceIsNull;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public long getUid() {
                    return uid;
                }

                public void setUid(long uid) {
                    this.uid = uid;
                }

                public long getCategoryUid() {
                    return categoryUid;
                }

                public void setCategoryUid(long categoryUid) {
                    this.categoryUid = categoryUid;
                }

                public long getSupplierUid() {
                    return supplierUid;
                }

                public void setSupplierUid(long supplierUid) {
                    this.supplierUid = supplierUid;
                }

                public int getUserId() {
                    return userId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getBarcode() {
                    return barcode;
                }

                public void setBarcode(String barcode) {
                    this.barcode = barcode;
                }

                public double getBuyPrice() {
                    return buyPrice;
                }

                public void setBuyPrice(double buyPrice) {
                    this.buyPrice = buyPrice;
                }

                public double getSellPrice() {
                    return sellPrice;
                }

                public void setSellPrice(double sellPrice) {
                    this.sellPrice = sellPrice;
                }

                public double getStock() {
                    return stock;
                }

                public void setStock(double stock) {
                    this.stock = stock;
                }

                public double getSellPrice2() {
                    return sellPrice2;
                }

                public void setSellPrice2(double sellPrice2) {
                    this.sellPrice2 = sellPrice2;
                }

                public double getCustomerPrice() {
                    return customerPrice;
                }

                public void setCustomerPrice(double customerPrice) {
                    this.customerPrice = customerPrice;
                }

                public int getIsCustomerDiscount() {
                    return isCustomerDiscount;
                }

                public void setIsCustomerDiscount(int isCustomerDiscount) {
                    this.isCustomerDiscount = isCustomerDiscount;
                }

                public int getEnable() {
                    return enable;
                }

                public void setEnable(int enable) {
                    this.enable = enable;
                }

                public String getCreatedDatetime() {
                    return createdDatetime;
                }

                public void setCreatedDatetime(String createdDatetime) {
                    this.createdDatetime = createdDatetime;
                }

                public String getUpdatedDatetime() {
                    return updatedDatetime;
                }

                public void setUpdatedDatetime(String updatedDatetime) {
                    this.updatedDatetime = updatedDatetime;
                }

                public int getIsCaseProduct() {
                    return isCaseProduct;
                }

                public void setIsCaseProduct(int isCaseProduct) {
                    this.isCaseProduct = isCaseProduct;
                }

                public int getNoStock() {
                    return noStock;
                }

                public void setNoStock(int noStock) {
                    this.noStock = noStock;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes the thirty-four fields in declaration order with the nested objects
                 * first; the constructor reads them in the same order.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeParcelable(this.category, flags);
                    dest.writeParcelable(this.productoption, flags);
                    dest.writeInt(this.categoryShowId);
                    dest.writeInt(this.parentHas);
                    dest.writeDouble(this.updateStock);
                    // Each boolean is written as byte 1 or 0 at its declared position. For
                    // example, isOutOfStock true becomes 1 and disableEntireDiscount false becomes
                    // 0.
                    dest.writeByte(this.isOutOfStock ? (byte) 1 : (byte) 0);
                    dest.writeByte(this.isCurrentPrice ? (byte) 1 : (byte) 0);
                    dest.writeByte(this.disableEntireDiscount ? (byte) 1 : (byte) 0);
                    dest.writeByte(this.isPrior ? (byte) 1 : (byte) 0);
                    dest.writeInt(this.enableBatch);
                    dest.writeInt(this.hideFromClient);
                    dest.writeInt(this.specNum);
                    dest.writeByte(this.isEnableVirtualStock ? (byte) 1 : (byte) 0);
                    dest.writeByte(this.ignoreStock ? (byte) 1 : (byte) 0);
                    dest.writeInt(this.dataIndex);
                    dest.writeByte(this.sellPriceIsNull ? (byte) 1 : (byte) 0);
                    dest.writeInt(this.id);
                    dest.writeLong(this.uid);
                    dest.writeLong(this.categoryUid);
                    dest.writeLong(this.supplierUid);
                    dest.writeInt(this.userId);
                    dest.writeString(this.name);
                    dest.writeString(this.barcode);
                    dest.writeDouble(this.buyPrice);
                    dest.writeDouble(this.sellPrice);
                    dest.writeDouble(this.stock);
                    dest.writeDouble(this.sellPrice2);
                    dest.writeDouble(this.customerPrice);
                    dest.writeInt(this.isCustomerDiscount);
                    dest.writeInt(this.enable);
                    dest.writeString(this.createdDatetime);
                    dest.writeString(this.updatedDatetime);
                    dest.writeInt(this.isCaseProduct);
                    dest.writeInt(this.noStock);
                }

                /**
                 * Category record for the session's product. It is a flat leaf with no nested
                 * objects, so its parcel form is just its nine fields in declaration order.
                 */
                public static class CategoryBean implements Parcelable {

                    private int id;
                    private int userId;
                    private long uid;
                    /**
                     * parentUid is stored as received; no lookup or check against uid happens
                     * here.
                     */
                    private long parentUid;
                    private String name;
                    private int enable;
                    private String createdDatetime;
                    private String updatedDatetime;
                    private int categoryType;

                    public CategoryBean() {
                    }

                    /**
                     * Reads two ints, two longs, a string, an int, two strings and an int, which
                     * is the same sequence writeToParcel uses.
                     */
                    protected CategoryBean(Parcel in) {
                        id = in.readInt();
                        userId = in.readInt();
                        uid = in.readLong();
                        parentUid = in.readLong();
                        name = in.readString();
                        enable = in.readInt();
                        createdDatetime = in.readString();
                        updatedDatetime = in.readString();
                        categoryType = in.readInt();
                    }

                    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
                        @Override
                        public CategoryBean createFromParcel(Parcel source) {
                            return new CategoryBean(source);
                        }

                        @Override
                        public CategoryBean[] newArray(int size) {
                            return new CategoryBean[size];
                        }
                    };

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public int getUserId() {
                        return userId;
                    }

                    public void setUserId(int userId) {
                        this.userId = userId;
                    }

                    public long getUid() {
                        return uid;
                    }

                    public void setUid(long uid) {
                        this.uid = uid;
                    }

                    public long getParentUid() {
                        return parentUid;
                    }

                    public void setParentUid(long parentUid) {
                        this.parentUid = parentUid;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public int getEnable() {
                        return enable;
                    }

                    public void setEnable(int enable) {
                        this.enable = enable;
                    }

                    public String getCreatedDatetime() {
                        return createdDatetime;
                    }

                    public void setCreatedDatetime(String createdDatetime) {
                        this.createdDatetime = createdDatetime;
                    }

                    public String getUpdatedDatetime() {
                        return updatedDatetime;
                    }

                    public void setUpdatedDatetime(String updatedDatetime) {
                        this.updatedDatetime = updatedDatetime;
                    }

                    public int getCategoryType() {
                        return categoryType;
                    }

                    public void setCategoryType(int categoryType) {
                        this.categoryType = categoryType;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * Order here must stay identical to the Parcel constructor above.
                     * CategoryBeanX uses the same layout but is a distinct class that is read
                     * through its own CREATOR.
                     */
                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeInt(this.id);
                        dest.writeInt(this.userId);
                        dest.writeLong(this.uid);
                        dest.writeLong(this.parentUid);
                        dest.writeString(this.name);
                        dest.writeInt(this.enable);
                        dest.writeString(this.createdDatetime);
                        dest.writeString(this.updatedDatetime);
                        dest.writeInt(this.categoryType);
                    }
                }

                /**
                 * Product option record with four fields. Its one boolean travels as a byte
                 * between an int and a long.
                 */
                public static class ProductoptionBean  implements Parcelable {

                    private int id;
                    private int userId;
                    private boolean hideFromEShop;
                    private long productUid;

                    public ProductoptionBean() {
                    }

                    /**
                     * Reads id, userId, the hideFromEShop byte and productUid, in the order
                     * writeToParcel uses them; a nonzero byte gives true.
                     */
                    protected ProductoptionBean(Parcel in) {
                        id = in.readInt();
                        userId = in.readInt();
                        hideFromEShop = in.readByte() != 0;
                        productUid = in.readLong();
                    }

                    public static final Creator<ProductoptionBean> CREATOR = new Creator<ProductoptionBean>() {
                        @Override
                        public ProductoptionBean createFromParcel(Parcel in) {
                            return new ProductoptionBean(in);
                        }

                        @Override
                        public ProductoptionBean[] newArray(int size) {
                            return new ProductoptionBean[size];
                        }
                    };

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public int getUserId() {
                        return userId;
                    }

                    public void setUserId(int userId) {
                        this.userId = userId;
                    }

                    public boolean isHideFromEShop() {
                        return hideFromEShop;
                    }

                    public void setHideFromEShop(boolean hideFromEShop) {
                        this.hideFromEShop = hideFromEShop;
                    }

                    public long getProductUid() {
                        return productUid;
                    }

                    public void setProductUid(long productUid) {
                        this.productUid = productUid;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * Mirror of the Parcel constructor. Writing hideFromEShop as byte 1 or 0 means
                     * the reader's nonzero test always restores the original value.
                     */
                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeInt(this.id);
                        dest.writeInt(this.userId);
                        dest.writeByte(this.hideFromEShop ? (byte) 1 : (byte) 0);
                        dest.writeLong(this.productUid);
                    }
                }
            }

            /**
             * Record for the guider assigned to a session. Most of its fields are nullable strings
             * kept as received. Validity dates such as startDate and validThru are neither parsed
             * nor compared here.
             */
            public static class GuiderBean implements Parcelable {

                private int id;
                private int userId;
                private String jobNumber;
                private String name;
                private String tel;
                private String createdDatetime;
                private String updatedDatetime;
                private int enable;
                private long uid;
                private String startDate;
                private String validThru;
                private String photoPath;
                private String remarks;
                private int limitGuideProduct;
                private int sharePublicCustomer;
                private int createUserId;
                private int useCasherRight;

                public GuiderBean() {
                }

                /**
                 * Reads seventeen fields in declaration order. Every string read may come back
                 * null if null was written.
                 */
                protected GuiderBean(Parcel in) {
                    id = in.readInt();
                    userId = in.readInt();
                    jobNumber = in.readString();
                    name = in.readString();
                    tel = in.readString();
                    createdDatetime = in.readString();
                    updatedDatetime = in.readString();
                    enable = in.readInt();
                    uid = in.readLong();
                    startDate = in.readString();
                    validThru = in.readString();
                    photoPath = in.readString();
                    remarks = in.readString();
                    limitGuideProduct = in.readInt();
                    sharePublicCustomer = in.readInt();
                    createUserId = in.readInt();
                    useCasherRight = in.readInt();
                }

                /**
                 * ServicesessionBean reaches this through readParcelable when the guider slot is
                 * not null.
                 */
                public static final Creator<GuiderBean> CREATOR = new Creator<GuiderBean>() {
                    @Override
                    public GuiderBean createFromParcel(Parcel in) {
                        return new GuiderBean(in);
                    }

                    @Override
                    public GuiderBean[] newArray(int size) {
                        return new GuiderBean[size];
                    }
                };

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getUserId() {
                    return userId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public String getJobNumber() {
                    return jobNumber;
                }

                public void setJobNumber(String jobNumber) {
                    this.jobNumber = jobNumber;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getTel() {
                    return tel;
                }

                public void setTel(String tel) {
                    this.tel = tel;
                }

                public String getCreatedDatetime() {
                    return createdDatetime;
                }

                public void setCreatedDatetime(String createdDatetime) {
                    this.createdDatetime = createdDatetime;
                }

                public String getUpdatedDatetime() {
                    return updatedDatetime;
                }

                public void setUpdatedDatetime(String updatedDatetime) {
                    this.updatedDatetime = updatedDatetime;
                }

                public int getEnable() {
                    return enable;
                }

                public void setEnable(int enable) {
                    this.enable = enable;
                }

                public long getUid() {
                    return uid;
                }

                public void setUid(long uid) {
                    this.uid = uid;
                }

                public String getStartDate() {
                    return startDate;
                }

                public void setStartDate(String startDate) {
                    this.startDate = startDate;
                }

                public String getValidThru() {
                    return validThru;
                }

                public void setValidThru(String validThru) {
                    this.validThru = validThru;
                }

                public String getPhotoPath() {
                    return photoPath;
                }

                public void setPhotoPath(String photoPath) {
                    this.photoPath = photoPath;
                }

                public String getRemarks() {
                    return remarks;
                }

                public void setRemarks(String remarks) {
                    this.remarks = remarks;
                }

                public int getLimitGuideProduct() {
                    return limitGuideProduct;
                }

                public void setLimitGuideProduct(int limitGuideProduct) {
                    this.limitGuideProduct = limitGuideProduct;
                }

                public int getSharePublicCustomer() {
                    return sharePublicCustomer;
                }

                public void setSharePublicCustomer(int sharePublicCustomer) {
                    this.sharePublicCustomer = sharePublicCustomer;
                }

                public int getCreateUserId() {
                    return createUserId;
                }

                public void setCreateUserId(int createUserId) {
                    this.createUserId = createUserId;
                }

                public int getUseCasherRight() {
                    return useCasherRight;
                }

                public void setUseCasherRight(int useCasherRight) {
                    this.useCasherRight = useCasherRight;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes in declaration order, using writeString for each text field. Keeping this
                 * list in step with the constructor is what lets the guider be read back on the
                 * other side.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.id);
                    dest.writeInt(this.userId);
                    dest.writeString(this.jobNumber);
                    dest.writeString(this.name);
                    dest.writeString(this.tel);
                    dest.writeString(this.createdDatetime);
                    dest.writeString(this.updatedDatetime);
                    dest.writeInt(this.enable);
                    dest.writeLong(this.uid);
                    dest.writeString(this.startDate);
                    dest.writeString(this.validThru);
                    dest.writeString(this.photoPath);
                    dest.writeString(this.remarks);
                    dest.writeInt(this.limitGuideProduct);
                    dest.writeInt(this.sharePublicCustomer);
                    dest.writeInt(this.createUserId);
                    dest.writeInt(this.useCasherRight);
                }
            }

            /**
             * Configuration of the service behind a session, holding price, schedule window and
             * booking switches. Values are stored as received. Nothing here evaluates
             * recurrenceRule, compares allowancesRemaining with allowances or minAllowances, or
             * parses the datetime strings.
             */
            public static class ServiceconfigBean implements Parcelable {

                private int parentUserIdOrSelf;
                /**
                 * allowancesRemaining is written and read second, just after parentUserIdOrSelf
                 * and before id, so this parcel starts with those two fields rather than with the
                 * identifiers.
                 */
                private int allowancesRemaining;
                private int id;
                private int userId;
                private long guiderUid;
                private String serviceName;
                private int serviceType;
                private String serviceKey;
                /**
                 * sellPrice here is a double kept apart from the session product's prices; nothing
                 * in this class relates the two.
                 */
                private double sellPrice;
                private String startDatetime;
                private String endDatetime;
                private int classType;
                private int allowances;
                /**
                 * The field is spelled ocurrences, and its accessors getOcurrences and
                 * setOcurrences use the same spelling.
                 */
                private int ocurrences;
                private String recurrenceRule;
                private int status;
                private String createDatetime;
                private String updateDatetime;
                private int allowEditAppointment;
                private int allowFilledBackup;
                private int minAllowances;
                private int bookable;

                public ServiceconfigBean() {
                }

                /**
                 * Reads the twenty-two fields in declaration order, which is also the write order,
                 * starting with parentUserIdOrSelf and allowancesRemaining.
                 */
                protected ServiceconfigBean(Parcel in) {
                    parentUserIdOrSelf = in.readInt();
                    allowancesRemaining = in.readInt();
                    id = in.readInt();
                    userId = in.readInt();
                    guiderUid = in.readLong();
                    serviceName = in.readString();
                    serviceType = in.readInt();
                    serviceKey = in.readString();
                    sellPrice = in.readDouble();
                    startDatetime = in.readString();
                    endDatetime = in.readString();
                    classType = in.readInt();
                    allowances = in.readInt();
                    ocurrences = in.readInt();
                    recurrenceRule = in.readString();
                    status = in.readInt();
                    createDatetime = in.readString();
                    updateDatetime = in.readString();
                    allowEditAppointment = in.readInt();
                    allowFilledBackup = in.readInt();
                    minAllowances = in.readInt();
                    bookable = in.readInt();
                }

                /**
                 * ServicesessionBean reaches this through readParcelable, using the class name
                 * stored for the serviceconfig slot.
                 */
                public static final Creator<ServiceconfigBean> CREATOR = new Creator<ServiceconfigBean>() {
                    @Override
                    public ServiceconfigBean createFromParcel(Parcel in) {
                        return new ServiceconfigBean(in);
                    }

                    @Override
                    public ServiceconfigBean[] newArray(int size) {
                        return new ServiceconfigBean[size];
                    }
                };

                public int getParentUserIdOrSelf() {
                    return parentUserIdOrSelf;
                }

                public void setParentUserIdOrSelf(int parentUserIdOrSelf) {
                    this.parentUserIdOrSelf = parentUserIdOrSelf;
                }

                public int getAllowancesRemaining() {
                    return allowancesRemaining;
                }

                public void setAllowancesRemaining(int allowancesRemaining) {
                    this.allowancesRemaining = allowancesRemaining;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getUserId() {
                    return userId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public long getGuiderUid() {
                    return guiderUid;
                }

                public void setGuiderUid(long guiderUid) {
                    this.guiderUid = guiderUid;
                }

                public String getServiceName() {
                    return serviceName;
                }

                public void setServiceName(String serviceName) {
                    this.serviceName = serviceName;
                }

                public int getServiceType() {
                    return serviceType;
                }

                public void setServiceType(int serviceType) {
                    this.serviceType = serviceType;
                }

                public String getServiceKey() {
                    return serviceKey;
                }

                public void setServiceKey(String serviceKey) {
                    this.serviceKey = serviceKey;
                }

                public double getSellPrice() {
                    return sellPrice;
                }

                public void setSellPrice(double sellPrice) {
                    this.sellPrice = sellPrice;
                }

                public String getStartDatetime() {
                    return startDatetime;
                }

                public void setStartDatetime(String startDatetime) {
                    this.startDatetime = startDatetime;
                }

                public String getEndDatetime() {
                    return endDatetime;
                }

                public void setEndDatetime(String endDatetime) {
                    this.endDatetime = endDatetime;
                }

                public int getClassType() {
                    return classType;
                }

                public void setClassType(int classType) {
                    this.classType = classType;
                }

                public int getAllowances() {
                    return allowances;
                }

                public void setAllowances(int allowances) {
                    this.allowances = allowances;
                }

                public int getOcurrences() {
                    return ocurrences;
                }

                public void setOcurrences(int ocurrences) {
                    this.ocurrences = ocurrences;
                }

                public String getRecurrenceRule() {
                    return recurrenceRule;
                }

                public void setRecurrenceRule(String recurrenceRule) {
                    this.recurrenceRule = recurrenceRule;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getCreateDatetime() {
                    return createDatetime;
                }

                public void setCreateDatetime(String createDatetime) {
                    this.createDatetime = createDatetime;
                }

                public String getUpdateDatetime() {
                    return updateDatetime;
                }

                public void setUpdateDatetime(String updateDatetime) {
                    this.updateDatetime = updateDatetime;
                }

                public int getAllowEditAppointment() {
                    return allowEditAppointment;
                }

                public void setAllowEditAppointment(int allowEditAppointment) {
                    this.allowEditAppointment = allowEditAppointment;
                }

                public int getAllowFilledBackup() {
                    return allowFilledBackup;
                }

                public void setAllowFilledBackup(int allowFilledBackup) {
                    this.allowFilledBackup = allowFilledBackup;
                }

                public int getMinAllowances() {
                    return minAllowances;
                }

                public void setMinAllowances(int minAllowances) {
                    this.minAllowances = minAllowances;
                }

                public int getBookable() {
                    return bookable;
                }

                public void setBookable(int bookable) {
                    this.bookable = bookable;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Declaration-order write that the constructor depends on. Any new field has to be
                 * added at the same position in both methods.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.parentUserIdOrSelf);
                    dest.writeInt(this.allowancesRemaining);
                    dest.writeInt(this.id);
                    dest.writeInt(this.userId);
                    dest.writeLong(this.guiderUid);
                    dest.writeString(this.serviceName);
                    dest.writeInt(this.serviceType);
                    dest.writeString(this.serviceKey);
                    dest.writeDouble(this.sellPrice);
                    dest.writeString(this.startDatetime);
                    dest.writeString(this.endDatetime);
                    dest.writeInt(this.classType);
                    dest.writeInt(this.allowances);
                    dest.writeInt(this.ocurrences);
                    dest.writeString(this.recurrenceRule);
                    dest.writeInt(this.status);
                    dest.writeString(this.createDatetime);
                    dest.writeString(this.updateDatetime);
                    dest.writeInt(this.allowEditAppointment);
                    dest.writeInt(this.allowFilledBackup);
                    dest.writeInt(this.minAllowances);
                    dest.writeInt(this.bookable);
                }
            }
        }

        /**
         * A pass the customer bought, as attached to an attendance. It carries the pass product it
         * was bought from. It is the one class here with a conversion method, which turns it into
         * the sync layer's entity. Like the session class, it has no public constructor.
         */
        public static class CustomerpassproductBean implements Parcelable {

            private int id;
            private long uid;
            private int chargeUserId;
            private long customerUid;
            private int passProductId;
            /**
             * Held as a boxed Double, unlike the other identifiers, while the parcel carries it as
             * a primitive double. The sync conversion does not use this field; it takes the uid
             * from the nested passProduct instead.
             */
            private Double passProductUid;
            /**
             * availableTimes, buyAvailableTimes and currentAvailableTimes are three separate
             * counts. Only the first two are copied into the sync entity, and none is derived from
             * another here.
             */
            private int availableTimes;
            /**
             * buyDate is converted through DateUtil in the sync conversion, while validStartTime
             * is parsed there with a local SimpleDateFormat.
             */
            private String buyDate;
            private String payMethod;
            private int passProductCreateUserId;
            private long cashierUId;
            private int enable;
            private long guiderUid;
            /**
             * Expected in the pattern yyyy-MM-dd HH:mm:ss when the sync entity is built. It may be
             * null, in which case the conversion skips it.
             */
            private String validStartTime;
            /**
             * buyPrice is a double here and becomes a BigDecimal in the sync entity.
             */
            private double buyPrice;
            private int buyAvailableTimes;
            /**
             * The original price and the original count go through the parcel but are not copied
             * into the sync entity.
             */
            private double passProductOrignPrice;
            private int passProductOrignAvaliableTimes;
            private String txtUid;
            /**
             * The nested pass product supplies the pass product uid in the sync conversion, so
             * that conversion needs it to be non-null.
             */
            private PassProductBean passProduct;
            private String customerTxtUid;
            private int currentAvailableTimes;
            private int sort;

            /**
             * Mirror of writeToParcel: twenty-three fields in declaration order. The nested
             * passProduct is read in the middle rather than first, at the same position where it
             * is written.
             */
            protected CustomerpassproductBean(Parcel in) {
                id = in.readInt();
                uid = in.readLong();
                chargeUserId = in.readInt();
                customerUid = in.readLong();
                passProductId = in.readInt();
                // readDouble yields a primitive, which is autoboxed into the Double field, so
                // after unparcelling this field is never null.
                passProductUid = in.readDouble();
                availableTimes = in.readInt();
                buyDate = in.readString();
                payMethod = in.readString();
                passProductCreateUserId = in.readInt();
                cashierUId = in.readLong();
                enable = in.readInt();
                guiderUid = in.readLong();
                validStartTime = in.readString();
                buyPrice = in.readDouble();
                buyAvailableTimes = in.readInt();
                passProductOrignPrice = in.readDouble();
                passProductOrignAvaliableTimes = in.readInt();
                txtUid = in.readString();
                // Returns null if a null pass product was written. The class loader is
                // PassProductBean's, so the stored class name can be resolved.
                passProduct = in.readParcelable(PassProductBean.class.getClassLoader());
                customerTxtUid = in.readString();
                currentAvailableTimes = in.readInt();
                sort = in.readInt();
            }

            /**
             * ServiceAttendancesBean reaches this through readParcelable for its
             * customerpassproduct slot.
             */
            public static final Creator<CustomerpassproductBean> CREATOR = new Creator<CustomerpassproductBean>() {
                @Override
                public CustomerpassproductBean createFromParcel(Parcel in) {
                    return new CustomerpassproductBean(in);
                }

                @Override
                public CustomerpassproductBean[] newArray(int size) {
                    return new CustomerpassproductBean[size];
                }
            };

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public long getUid() {
                return uid;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public int getChargeUserId() {
                return chargeUserId;
            }

            public void setChargeUserId(int chargeUserId) {
                this.chargeUserId = chargeUserId;
            }

            public long getCustomerUid() {
                return customerUid;
            }

            public void setCustomerUid(long customerUid) {
                this.customerUid = customerUid;
            }

            public int getPassProductId() {
                return passProductId;
            }

            public void setPassProductId(int passProductId) {
                this.passProductId = passProductId;
            }

            public double getPassProductUid() {
                return passProductUid;
            }

            public void setPassProductUid(double passProductUid) {
                this.passProductUid = passProductUid;
            }

            public int getAvailableTimes() {
                return availableTimes;
            }

            public void setAvailableTimes(int availableTimes) {
                this.availableTimes = availableTimes;
            }

            public String getBuyDate() {
                return buyDate;
            }

            public void setBuyDate(String buyDate) {
                this.buyDate = buyDate;
            }

            public String getPayMethod() {
                return payMethod;
            }

            public void setPayMethod(String payMethod) {
                this.payMethod = payMethod;
            }

            public int getPassProductCreateUserId() {
                return passProductCreateUserId;
            }

            public void setPassProductCreateUserId(int passProductCreateUserId) {
                this.passProductCreateUserId = passProductCreateUserId;
            }

            public long getCashierUId() {
                return cashierUId;
            }

            public void setCashierUId(long cashierUId) {
                this.cashierUId = cashierUId;
            }

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public long getGuiderUid() {
                return guiderUid;
            }

            public void setGuiderUid(long guiderUid) {
                this.guiderUid = guiderUid;
            }

            public String getValidStartTime() {
                return validStartTime;
            }

            public void setValidStartTime(String validStartTime) {
                this.validStartTime = validStartTime;
            }

            public double getBuyPrice() {
                return buyPrice;
            }

            public void setBuyPrice(double buyPrice) {
                this.buyPrice = buyPrice;
            }

            public int getBuyAvailableTimes() {
                return buyAvailableTimes;
            }

            public void setBuyAvailableTimes(int buyAvailableTimes) {
                this.buyAvailableTimes = buyAvailableTimes;
            }

            public double getPassProductOrignPrice() {
                return passProductOrignPrice;
            }

            public void setPassProductOrignPrice(double passProductOrignPrice) {
                this.passProductOrignPrice = passProductOrignPrice;
            }

            public int getPassProductOrignAvaliableTimes() {
                return passProductOrignAvaliableTimes;
            }

            public void setPassProductOrignAvaliableTimes(int passProductOrignAvaliableTimes) {
                this.passProductOrignAvaliableTimes = passProductOrignAvaliableTimes;
            }

            public String getTxtUid() {
                return txtUid;
            }

            public void setTxtUid(String txtUid) {
                this.txtUid = txtUid;
            }

            public PassProductBean getPassProduct() {
                return passProduct;
            }

            public void setPassProduct(PassProductBean passProduct) {
                this.passProduct = passProduct;
            }

            public String getCustomerTxtUid() {
                return customerTxtUid;
            }

            public void setCustomerTxtUid(String customerTxtUid) {
                this.customerTxtUid = customerTxtUid;
            }

            public int getCurrentAvailableTimes() {
                return currentAvailableTimes;
            }

            public void setCurrentAvailableTimes(int currentAvailableTimes) {
                this.currentAvailableTimes = currentAvailableTimes;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }


            // Builds the sync entity for this purchased pass.
            public SyncCustomerPassProduct transfer2SyncCustomerPassProduct() {
                // Creates a new entity on every call and copies into it the uid, charge user,
                // customer, pass product uid, available counts, buy date, price, pay method and
                // valid start time. This method does not set any other entity field.
                SyncCustomerPassProduct syncCustomerPassProduct = new SyncCustomerPassProduct();
                syncCustomerPassProduct.setUid(uid);
                syncCustomerPassProduct.setChargeUserId(chargeUserId);
                syncCustomerPassProduct.setCustomerUid(customerUid);
                // passProduct must be set before this call. Its long uid is read directly, and a
                // null passProduct throws NullPointerException here before anything is returned.
                syncCustomerPassProduct.setPassProductUid(passProduct.getUid());
                syncCustomerPassProduct.setAvailableTimes(availableTimes);
                // The buy date string is converted by DateUtil.parseDateTime; that method decides
                // how null or badly formed text is handled.
                syncCustomerPassProduct.setBuyDate(DateUtil.parseDateTime(buyDate));
                // BigDecimal.valueOf works from the double's shortest decimal string. A buyPrice
                // of 19.9 therefore becomes exactly 19.9 with scale 1, not the long binary
                // expansion that new BigDecimal(19.9) would give.
                syncCustomerPassProduct.setBuyPrice(BigDecimal.valueOf(buyPrice));
                syncCustomerPassProduct.setPayMethod(payMethod);
                // Only the valid start time is guarded. If it fails to parse, the stack trace is
                // printed, the entity's valid start time stays unset, and the method still sets
                // the last field and returns.
                try {
                    // A new formatter is made on each call because SimpleDateFormat holds mutable
                    // parse state. It uses the device's default time zone and is lenient, so a
                    // value with minute 61 rolls over into the next hour instead of failing.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // A null valid start time is skipped, which leaves the entity's value unset
                    // without reaching the parser.
                    if (validStartTime != null) {
                        // parse reads from the start of the text and may ignore trailing
                        // characters. The Date's epoch milliseconds become the Timestamp, so its
                        // fraction holds whole milliseconds only.
                        syncCustomerPassProduct.setValidStartTime(new Timestamp(df.parse(validStartTime).getTime()));
                    }
                } catch (ParseException e) {
                    // The failure is reported only on the standard error stream. The caller gets
                    // back an entity without a valid start time and sees no exception.
                    e.printStackTrace();
                }
                // Set after the try block, so a parse failure above does not stop it from being
                // copied.
                syncCustomerPassProduct.setBuyAvailableTimes(buyAvailableTimes);
                // The entity is returned without being stored or sent anywhere; that is left to
                // the caller.
                return syncCustomerPassProduct;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the twenty-three fields in declaration order, with the nested pass product at
             * position twenty, which is where the constructor reads it.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
                dest.writeLong(this.uid);
                dest.writeInt(this.chargeUserId);
                dest.writeLong(this.customerUid);
                dest.writeInt(this.passProductId);
                dest.writeDouble(this.passProductUid);
                dest.writeInt(this.availableTimes);
                dest.writeString(this.buyDate);
                dest.writeString(this.payMethod);
                dest.writeInt(this.passProductCreateUserId);
                dest.writeLong(this.cashierUId);
                dest.writeInt(this.enable);
                dest.writeLong(this.guiderUid);
                dest.writeString(this.validStartTime);
                dest.writeDouble(this.buyPrice);
                dest.writeInt(this.buyAvailableTimes);
                dest.writeDouble(this.passProductOrignPrice);
                dest.writeInt(this.passProductOrignAvaliableTimes);
                dest.writeString(this.txtUid);
                // The nested pass product is written with its class name, so the reader can find
                // PassProductBean.CREATOR; a null writes only a marker.
                dest.writeParcelable(this.passProduct, flags);
                dest.writeString(this.customerTxtUid);
                dest.writeInt(this.currentAvailableTimes);
                dest.writeInt(this.sort);
            }

            /**
             * Definition of the pass product a purchase was made from, including the product it
             * grants and an optional promotion. Both nested objects sit inside the run of scalars
             * rather than at the start, at positions five and eight of the parcel layout.
             */
            public static class PassProductBean implements Parcelable {

                private int productId;
                private String productName;
                private String storeName;
                private String productTxtUid;
                /**
                 * The promotion may be null. It round-trips through writeParcelable and
                 * readParcelable like the other nested objects.
                 */
                private PassProductPromotionBean passProductPromotion;
                private String txtUid;
                private int categoryUid;
                /**
                 * Typed as ProductBeanX, the twin of ProductBean, so a ProductBean instance cannot
                 * be stored here.
                 */
                private ProductBeanX product;
                private int id;
                private long uid;
                private int userId;
                private String description;
                private long productUid;
                /**
                 * times and price are the pass product's own count and price as received. The
                 * purchase keeps its own buyAvailableTimes and buyPrice, and nothing here compares
                 * them.
                 */
                private int times;
                private double price;
                private int enable;
                private int createUserId;
                private int timeLimitType;
                private int commissionType;
                private int showInEshop;
                private int usageLimitType;
                private int passProductType;
                private int showInRShop;
                private int sourceType;

                public PassProductBean() {
                }

                /**
                 * Reads twenty-four fields in declaration order, calling readParcelable at the two
                 * nested positions with each nested type's class loader.
                 */
                protected PassProductBean(Parcel in) {
                    productId = in.readInt();
                    productName = in.readString();
                    storeName = in.readString();
                    productTxtUid = in.readString();
                    passProductPromotion = in.readParcelable(PassProductPromotionBean.class.getClassLoader());
                    txtUid = in.readString();
                    categoryUid = in.readInt();
                    product = in.readParcelable(ProductBeanX.class.getClassLoader());
                    id = in.readInt();
                    uid = in.readLong();
                    userId = in.readInt();
                    description = in.readString();
                    productUid = in.readLong();
                    times = in.readInt();
                    price = in.readDouble();
                    enable = in.readInt();
                    createUserId = in.readInt();
                    timeLimitType = in.readInt();
                    commissionType = in.readInt();
                    showInEshop = in.readInt();
                    usageLimitType = in.readInt();
                    passProductType = in.readInt();
                    showInRShop = in.readInt();
                    sourceType = in.readInt();
                }

                /**
                 * CustomerpassproductBean reaches this through readParcelable, using the class
                 * name written for passProduct.
                 */
                public static final Creator<PassProductBean> CREATOR = new Creator<PassProductBean>() {
                    @Override
                    public PassProductBean createFromParcel(Parcel in) {
                        return new PassProductBean(in);
                    }

                    @Override
                    public PassProductBean[] newArray(int size) {
                        return new PassProductBean[size];
                    }
                };

                public int getProductId() {
                    return productId;
                }

                public void setProductId(int productId) {
                    this.productId = productId;
                }

                public String getProductName() {
                    return productName;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public String getStoreName() {
                    return storeName;
                }

                public void setStoreName(String storeName) {
                    this.storeName = storeName;
                }

                public String getProductTxtUid() {
                    return productTxtUid;
                }

                public void setProductTxtUid(String productTxtUid) {
                    this.productTxtUid = productTxtUid;
                }

                public PassProductPromotionBean getPassProductPromotion() {
                    return passProductPromotion;
                }

                public void setPassProductPromotion(PassProductPromotionBean passProductPromotion) {
                    this.passProductPromotion = passProductPromotion;
                }

                public String getTxtUid() {
                    return txtUid;
                }

                public void setTxtUid(String txtUid) {
                    this.txtUid = txtUid;
                }

                public int getCategoryUid() {
                    return categoryUid;
                }

                public void setCategoryUid(int categoryUid) {
                    this.categoryUid = categoryUid;
                }

                public ProductBeanX getProduct() {
                    return product;
                }

                public void setProduct(ProductBeanX product) {
                    this.product = product;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public long getUid() {
                    return uid;
                }

                public void setUid(long uid) {
                    this.uid = uid;
                }

                public int getUserId() {
                    return userId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public long getProductUid() {
                    return productUid;
                }

                public void setProductUid(long productUid) {
                    this.productUid = productUid;
                }

                public int getTimes() {
                    return times;
                }

                public void setTimes(int times) {
                    this.times = times;
                }

                public double getPrice() {
                    return price;
                }

                public void setPrice(double price) {
                    this.price = price;
                }

                public int getEnable() {
                    return enable;
                }

                public void setEnable(int enable) {
                    this.enable = enable;
                }

                public int getCreateUserId() {
                    return createUserId;
                }

                public void setCreateUserId(int createUserId) {
                    this.createUserId = createUserId;
                }

                public int getTimeLimitType() {
                    return timeLimitType;
                }

                public void setTimeLimitType(int timeLimitType) {
                    this.timeLimitType = timeLimitType;
                }

                public int getCommissionType() {
                    return commissionType;
                }

                public void setCommissionType(int commissionType) {
                    this.commissionType = commissionType;
                }

                public int getShowInEshop() {
                    return showInEshop;
                }

                public void setShowInEshop(int showInEshop) {
                    this.showInEshop = showInEshop;
                }

                public int getUsageLimitType() {
                    return usageLimitType;
                }

                public void setUsageLimitType(int usageLimitType) {
                    this.usageLimitType = usageLimitType;
                }

                public int getPassProductType() {
                    return passProductType;
                }

                public void setPassProductType(int passProductType) {
                    this.passProductType = passProductType;
                }

                public int getShowInRShop() {
                    return showInRShop;
                }

                public void setShowInRShop(int showInRShop) {
                    this.showInRShop = showInRShop;
                }

                public int getSourceType() {
                    return sourceType;
                }

                public void setSourceType(int sourceType) {
                    this.sourceType = sourceType;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Mirror of the constructor. The two nested writes at the fifth and eighth
                 * positions must stay there for the read side to line up.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.productId);
                    dest.writeString(this.productName);
                    dest.writeString(this.storeName);
                    dest.writeString(this.productTxtUid);
                    dest.writeParcelable(this.passProductPromotion, flags);
                    dest.writeString(this.txtUid);
                    dest.writeInt(this.categoryUid);
                    dest.writeParcelable(this.product, flags);
                    dest.writeInt(this.id);
                    dest.writeLong(this.uid);
                    dest.writeInt(this.userId);
                    dest.writeString(this.description);
                    dest.writeLong(this.productUid);
                    dest.writeInt(this.times);
                    dest.writeDouble(this.price);
                    dest.writeInt(this.enable);
                    dest.writeInt(this.createUserId);
                    dest.writeInt(this.timeLimitType);
                    dest.writeInt(this.commissionType);
                    dest.writeInt(this.showInEshop);
                    dest.writeInt(this.usageLimitType);
                    dest.writeInt(this.passProductType);
                    dest.writeInt(this.showInRShop);
                    dest.writeInt(this.sourceType);
                }

                /**
                 * Promotion link for a pass product: a flat record of eight numeric fields with no
                 * nested objects.
                 */
                public static class PassProductPromotionBean implements Parcelable {

                    private int passProductId;
                    private int id;
                    private long uid;
                    private int userId;
                    private long passProductUid;
                    private long productUid;
                    private int enable;
                    private int createUserId;

                    public PassProductPromotionBean() {
                    }

                    /**
                     * Reads two ints, a long, an int, two longs and two ints, the same pattern
                     * writeToParcel uses.
                     */
                    protected PassProductPromotionBean(Parcel in) {
                        passProductId = in.readInt();
                        id = in.readInt();
                        uid = in.readLong();
                        userId = in.readInt();
                        passProductUid = in.readLong();
                        productUid = in.readLong();
                        enable = in.readInt();
                        createUserId = in.readInt();
                    }

                    public static final Creator<PassProductPromotionBean> CREATOR = new Creator<PassProductPromotionBean>() {
                        @Override
                        public PassProductPromotionBean createFromParcel(Parcel in) {
                            return new PassProductPromotionBean(in);
                        }

                        @Override
                        public PassProductPromotionBean[] newArray(int size) {
                            return new PassProductPromotionBean[size];
                        }
                    };

                    public int getPassProductId() {
                        return passProductId;
                    }

                    public void setPassProductId(int passProductId) {
                        this.passProductId = passProductId;
                    }

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public long getUid() {
                        return uid;
                    }

                    public void setUid(long uid) {
                        this.uid = uid;
                    }

                    public int getUserId() {
                        return userId;
                    }

                    public void setUserId(int userId) {
                        this.userId = userId;
                    }

                    public long getPassProductUid() {
                        return passProductUid;
                    }

                    public void setPassProductUid(long passProductUid) {
                        this.passProductUid = passProductUid;
                    }

                    public long getProductUid() {
                        return productUid;
                    }

                    public void setProductUid(long productUid) {
                        this.productUid = productUid;
                    }

                    public int getEnable() {
                        return enable;
                    }

                    public void setEnable(int enable) {
                        this.enable = enable;
                    }

                    public int getCreateUserId() {
                        return createUserId;
                    }

                    public void setCreateUserId(int createUserId) {
                        this.createUserId = createUserId;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * Order and types must match the constructor exactly. Writing a long where the
                     * reader expects an int would shift every later field by four bytes.
                     */
                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeInt(this.passProductId);
                        dest.writeInt(this.id);
                        dest.writeLong(this.uid);
                        dest.writeInt(this.userId);
                        dest.writeLong(this.passProductUid);
                        dest.writeLong(this.productUid);
                        dest.writeInt(this.enable);
                        dest.writeInt(this.createUserId);
                    }
                }

                /**
                 * Product granted by a pass product. Its fields, accessors and parcel layout match
                 * ProductBean field for field, but it nests CategoryBeanX and ProductoptionBeanX
                 * instead, so each tree keeps its own classes.
                 */
                public static class ProductBeanX implements Parcelable {

                    private CategoryBeanX category;
                    private ProductoptionBeanX productoption;
                    private int categoryShowId;
                    private int parentHas;
                    private double updateStock;
                    private boolean isOutOfStock;
                    private boolean isCurrentPrice;
                    private boolean disableEntireDiscount;
                    private boolean isPrior;
                    private int enableBatch;
                    private int hideFromClient;
                    private int specNum;
                    private boolean isEnableVirtualStock;
                    private boolean ignoreStock;
                    private int dataIndex;
                    private boolean sellPriceIsNull;
                    private int id;
                    private long uid;
                    private long categoryUid;
                    private long supplierUid;
                    private int userId;
                    private String name;
                    private String barcode;
                    private double buyPrice;
                    private double sellPrice;
                    private double stock;
                    private double sellPrice2;
                    private double customerPrice;
                    private int isCustomerDiscount;
                    private int enable;
                    private String createdDatetime;
                    private String updatedDatetime;
                    private int isCaseProduct;
                    private int noStock;

                    /**
                     * Public no-argument constructor, so this class can be built directly and
                     * filled with setters.
                     */
                    public ProductBeanX() {
                    }

                    /**
                     * Same read sequence as ProductBean's Parcel constructor: two nested objects,
                     * then thirty-two scalar fields in declaration order.
                     */
                    protected ProductBeanX(Parcel in) {
                        category = in.readParcelable(CategoryBeanX.class.getClassLoader());
                        productoption = in.readParcelable(ProductoptionBeanX.class.getClassLoader());
                        categoryShowId = in.readInt();
                        parentHas = in.readInt();
                        updateStock = in.readDouble();
                        isOutOfStock = in.readByte() != 0;
                        isCurrentPrice = in.readByte() != 0;
                        disableEntireDiscount = in.readByte() != 0;
                        isPrior = in.readByte() != 0;
                        enableBatch = in.readInt();
                        hideFromClient = in.readInt();
                        specNum = in.readInt();
                        isEnableVirtualStock = in.readByte() != 0;
                        ignoreStock = in.readByte() != 0;
                        dataIndex = in.readInt();
                        sellPriceIsNull = in.readByte() != 0;
                        id = in.readInt();
                        uid = in.readLong();
                        categoryUid = in.readLong();
                        supplierUid = in.readLong();
                        userId = in.readInt();
                        name = in.readString();
                        barcode = in.readString();
                        buyPrice = in.readDouble();
                        sellPrice = in.readDouble();
                        stock = in.readDouble();
                        sellPrice2 = in.readDouble();
                        customerPrice = in.readDouble();
                        isCustomerDiscount = in.readInt();
                        enable = in.readInt();
                        createdDatetime = in.readString();
                        updatedDatetime = in.readString();
                        isCaseProduct = in.readInt();
                        noStock = in.readInt();
                    }

                    /**
                     * PassProductBean reaches this through readParcelable for its product slot.
                     */
                    public static final Creator<ProductBeanX> CREATOR = new Creator<ProductBeanX>() {
                        @Override
                        public ProductBeanX createFromParcel(Parcel in) {
                            return new ProductBeanX(in);
                        }

                        @Override
                        public ProductBeanX[] newArray(int size) {
                            return new ProductBeanX[size];
                        }
                    };

                    public CategoryBeanX getCategory() {
                        return category;
                    }

                    public void setCategory(CategoryBeanX category) {
                        this.category = category;
                    }

                    public ProductoptionBeanX getProductoption() {
                        return productoption;
                    }

                    public void setProductoption(ProductoptionBeanX productoption) {
                        this.productoption = productoption;
                    }

                    public int getCategoryShowId() {
                        return categoryShowId;
                    }

                    public void setCategoryShowId(int categoryShowId) {
                        this.categoryShowId = categoryShowId;
                    }

                    public int getParentHas() {
                        return parentHas;
                    }

                    public void setParentHas(int parentHas) {
                        this.parentHas = parentHas;
                    }

                    public double getUpdateStock() {
                        return updateStock;
                    }

                    public void setUpdateStock(double updateStock) {
                        this.updateStock = updateStock;
                    }

                    public boolean isIsOutOfStock() {
                        return isOutOfStock;
                    }

                    public void setIsOutOfStock(boolean isOutOfStock) {
                        this.isOutOfStock = isOutOfStock;
                    }

                    public boolean isIsCurrentPrice() {
                        return isCurrentPrice;
                    }

                    public void setIsCurrentPrice(boolean isCurrentPrice) {
                        this.isCurrentPrice = isCurrentPrice;
                    }

                    public boolean isDisableEntireDiscount() {
                        return disableEntireDiscount;
                    }

                    public void setDisableEntireDiscount(boolean disableEntireDiscount) {
                        this.disableEntireDiscount = disableEntireDiscount;
                    }

                    public boolean isIsPrior() {
                        return isPrior;
                    }

                    public void setIsPrior(boolean isPrior) {
                        this.isPrior = isPrior;
                    }

                    public int getEnableBatch() {
                        return enableBatch;
                    }

                    public void setEnableBatch(int enableBatch) {
                        this.enableBatch = enableBatch;
                    }

                    public int getHideFromClient() {
                        return hideFromClient;
                    }

                    public void setHideFromClient(int hideFromClient) {
                        this.hideFromClient = hideFromClient;
                    }

                    public int getSpecNum() {
                        return specNum;
                    }

                    public void setSpecNum(int specNum) {
                        this.specNum = specNum;
                    }

                    public boolean isIsEnableVirtualStock() {
                        return isEnableVirtualStock;
                    }

                    public void setIsEnableVirtualStock(boolean isEnableVirtualStock) {
                        this.isEnableVirtualStock = isEnableVirtualStock;
                    }

                    public boolean isIgnoreStock() {
                        return ignoreStock;
                    }

                    public void setIgnoreStock(boolean ignoreStock) {
                        this.ignoreStock = ignoreStock;
                    }

                    public int getDataIndex() {
                        return dataIndex;
                    }

                    public void setDataIndex(int dataIndex) {
                        this.dataIndex = dataIndex;
                    }

                    public boolean isSellPriceIsNull() {
                        return sellPriceIsNull;
                    }

                    public void setSellPriceIsNull(boolean sellPriceIsNull) {
                        this.sellPriceIsNull = sellPriceIsNull;
                    }

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public long getUid() {
                        return uid;
                    }

                    public void setUid(long uid) {
                        this.uid = uid;
                    }

                    public long getCategoryUid() {
                        return categoryUid;
                    }

                    public void setCategoryUid(long categoryUid) {
                        this.categoryUid = categoryUid;
                    }

                    public long getSupplierUid() {
                        return supplierUid;
                    }

                    public void setSupplierUid(long supplierUid) {
                        this.supplierUid = supplierUid;
                    }

                    public int getUserId() {
                        return userId;
                    }

                    public void setUserId(int userId) {
                        this.userId = userId;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getBarcode() {
                        return barcode;
                    }

                    public void setBarcode(String barcode) {
                        this.barcode = barcode;
                    }

                    public double getBuyPrice() {
                        return buyPrice;
                    }

                    public void setBuyPrice(double buyPrice) {
                        this.buyPrice = buyPrice;
                    }

                    public double getSellPrice() {
                        return sellPrice;
                    }

                    public void setSellPrice(double sellPrice) {
                        this.sellPrice = sellPrice;
                    }

                    public double getStock() {
                        return stock;
                    }

                    public void setStock(double stock) {
                        this.stock = stock;
                    }

                    public double getSellPrice2() {
                        return sellPrice2;
                    }

                    public void setSellPrice2(double sellPrice2) {
                        this.sellPrice2 = sellPrice2;
                    }

                    public double getCustomerPrice() {
                        return customerPrice;
                    }

                    public void setCustomerPrice(double customerPrice) {
                        this.customerPrice = customerPrice;
                    }

                    public int getIsCustomerDiscount() {
                        return isCustomerDiscount;
                    }

                    public void setIsCustomerDiscount(int isCustomerDiscount) {
                        this.isCustomerDiscount = isCustomerDiscount;
                    }

                    public int getEnable() {
                        return enable;
                    }

                    public void setEnable(int enable) {
                        this.enable = enable;
                    }

                    public String getCreatedDatetime() {
                        return createdDatetime;
                    }

                    public void setCreatedDatetime(String createdDatetime) {
                        this.createdDatetime = createdDatetime;
                    }

                    public String getUpdatedDatetime() {
                        return updatedDatetime;
                    }

                    public void setUpdatedDatetime(String updatedDatetime) {
                        this.updatedDatetime = updatedDatetime;
                    }

                    public int getIsCaseProduct() {
                        return isCaseProduct;
                    }

                    public void setIsCaseProduct(int isCaseProduct) {
                        this.isCaseProduct = isCaseProduct;
                    }

                    public int getNoStock() {
                        return noStock;
                    }

                    public void setNoStock(int noStock) {
                        this.noStock = noStock;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * This write order must match the constructor above, not ProductBean's. The
                     * two are identical now, but editing only one of the twin classes would let
                     * them differ.
                     */
                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeParcelable(this.category, flags);
                        dest.writeParcelable(this.productoption, flags);
                        dest.writeInt(this.categoryShowId);
                        dest.writeInt(this.parentHas);
                        dest.writeDouble(this.updateStock);
                        dest.writeByte(this.isOutOfStock ? (byte) 1 : (byte) 0);
                        dest.writeByte(this.isCurrentPrice ? (byte) 1 : (byte) 0);
                        dest.writeByte(this.disableEntireDiscount ? (byte) 1 : (byte) 0);
                        dest.writeByte(this.isPrior ? (byte) 1 : (byte) 0);
                        dest.writeInt(this.enableBatch);
                        dest.writeInt(this.hideFromClient);
                        dest.writeInt(this.specNum);
                        dest.writeByte(this.isEnableVirtualStock ? (byte) 1 : (byte) 0);
                        dest.writeByte(this.ignoreStock ? (byte) 1 : (byte) 0);
                        dest.writeInt(this.dataIndex);
                        dest.writeByte(this.sellPriceIsNull ? (byte) 1 : (byte) 0);
                        dest.writeInt(this.id);
                        dest.writeLong(this.uid);
                        dest.writeLong(this.categoryUid);
                        dest.writeLong(this.supplierUid);
                        dest.writeInt(this.userId);
                        dest.writeString(this.name);
                        dest.writeString(this.barcode);
                        dest.writeDouble(this.buyPrice);
                        dest.writeDouble(this.sellPrice);
                        dest.writeDouble(this.stock);
                        dest.writeDouble(this.sellPrice2);
                        dest.writeDouble(this.customerPrice);
                        dest.writeInt(this.isCustomerDiscount);
                        dest.writeInt(this.enable);
                        dest.writeString(this.createdDatetime);
                        dest.writeString(this.updatedDatetime);
                        dest.writeInt(this.isCaseProduct);
                        dest.writeInt(this.noStock);
                    }

                    /**
                     * Category of a pass product's product, laid out like CategoryBean: nine flat
                     * fields and no nested objects.
                     */
                    public static class CategoryBeanX implements Parcelable {

                        private int id;
                        private int userId;
                        private long uid;
                        private long parentUid;
                        private String name;
                        private int enable;
                        private String createdDatetime;
                        private String updatedDatetime;
                        private int categoryType;

                        public CategoryBeanX() {
                        }

                        /**
                         * Reads in writeToParcel's order. The two long identifiers sit between the
                         * leading ints and the name string.
                         */
                        protected CategoryBeanX(Parcel in) {
                            id = in.readInt();
                            userId = in.readInt();
                            uid = in.readLong();
                            parentUid = in.readLong();
                            name = in.readString();
                            enable = in.readInt();
                            createdDatetime = in.readString();
                            updatedDatetime = in.readString();
                            categoryType = in.readInt();
                        }

                        public static final Creator<CategoryBeanX> CREATOR = new Creator<CategoryBeanX>() {
                            @Override
                            public CategoryBeanX createFromParcel(Parcel in) {
                                return new CategoryBeanX(in);
                            }

                            @Override
                            public CategoryBeanX[] newArray(int size) {
                                return new CategoryBeanX[size];
                            }
                        };

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public int getUserId() {
                            return userId;
                        }

                        public void setUserId(int userId) {
                            this.userId = userId;
                        }

                        public long getUid() {
                            return uid;
                        }

                        public void setUid(long uid) {
                            this.uid = uid;
                        }

                        public long getParentUid() {
                            return parentUid;
                        }

                        public void setParentUid(long parentUid) {
                            this.parentUid = parentUid;
                        }

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public int getEnable() {
                            return enable;
                        }

                        public void setEnable(int enable) {
                            this.enable = enable;
                        }

                        public String getCreatedDatetime() {
                            return createdDatetime;
                        }

                        public void setCreatedDatetime(String createdDatetime) {
                            this.createdDatetime = createdDatetime;
                        }

                        public String getUpdatedDatetime() {
                            return updatedDatetime;
                        }

                        public void setUpdatedDatetime(String updatedDatetime) {
                            this.updatedDatetime = updatedDatetime;
                        }

                        public int getCategoryType() {
                            return categoryType;
                        }

                        public void setCategoryType(int categoryType) {
                            this.categoryType = categoryType;
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        /**
                         * Mirror of the constructor above; uid and parentUid are written as longs
                         * to match its readLong calls.
                         */
                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            dest.writeInt(this.id);
                            dest.writeInt(this.userId);
                            dest.writeLong(this.uid);
                            dest.writeLong(this.parentUid);
                            dest.writeString(this.name);
                            dest.writeInt(this.enable);
                            dest.writeString(this.createdDatetime);
                            dest.writeString(this.updatedDatetime);
                            dest.writeInt(this.categoryType);
                        }
                    }

                    /**
                     * Product option for a pass product's product, identical in layout to
                     * ProductoptionBean.
                     */
                    public static class ProductoptionBeanX implements Parcelable {

                        private int id;
                        private int userId;
                        private boolean hideFromEShop;
                        private long productUid;

                        public ProductoptionBeanX() {
                        }

                        /**
                         * A nonzero byte reads as true for hideFromEShop. The long productUid is
                         * read last because it is written last.
                         */
                        protected ProductoptionBeanX(Parcel in) {
                            id = in.readInt();
                            userId = in.readInt();
                            hideFromEShop = in.readByte() != 0;
                            productUid = in.readLong();
                        }

                        public static final Creator<ProductoptionBeanX> CREATOR = new Creator<ProductoptionBeanX>() {
                            @Override
                            public ProductoptionBeanX createFromParcel(Parcel in) {
                                return new ProductoptionBeanX(in);
                            }

                            @Override
                            public ProductoptionBeanX[] newArray(int size) {
                                return new ProductoptionBeanX[size];
                            }
                        };

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public int getUserId() {
                            return userId;
                        }

                        public void setUserId(int userId) {
                            this.userId = userId;
                        }

                        public boolean isHideFromEShop() {
                            return hideFromEShop;
                        }

                        public void setHideFromEShop(boolean hideFromEShop) {
                            this.hideFromEShop = hideFromEShop;
                        }

                        public long getProductUid() {
                            return productUid;
                        }

                        public void setProductUid(long productUid) {
                            this.productUid = productUid;
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        /**
                         * Mirror of the constructor: id, userId, the flag byte, then productUid.
                         */
                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            dest.writeInt(this.id);
                            dest.writeInt(this.userId);
                            dest.writeByte(this.hideFromEShop ? (byte) 1 : (byte) 0);
                            dest.writeLong(this.productUid);
                        }
                    }
                }
            }
        }
    }
}
