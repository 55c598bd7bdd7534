/*
 * Pairs one guider, fixed at construction, with a map from integer keys to appointment lists.
 */
package pos.appointment;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.vo.SdkGuider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuiderAppointments {
    /**
     * Starts empty; the getter returns this same map for filling in place, and the setter replaces
     * it.
     */
    private Map<Integer, List<Appointment>> appointmentMap;
    private SdkGuider guider;

    public GuiderAppointments(SdkGuider guider) {
        this.appointmentMap = new HashMap<>();
        this.guider = guider;
    }

    public Map<Integer, List<Appointment>> getAppointmentMap() {
        return appointmentMap;
    }

    public SdkGuider getGuider() {
        return guider;
    }

    public void setAppointmentMap(Map<Integer, List<Appointment>> appointmentMap) {
        this.appointmentMap = appointmentMap;
    }
}
