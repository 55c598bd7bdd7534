package cn.valririo.www.http.faceDetect;

import java.util.List;

/** Reply of the cloud face search: the candidate persons with their match confidence. */
public class ValririoApiRespond {

    public static class Data {
        private List<Candidate> candidates;

        public List<Candidate> getCandidates() {
            return candidates;
        }

        public static class Candidate {
            private String person_id;
            private float confidence;

            public String getPerson_id() {
                return person_id;
            }

            public float getConfidence() {
                return confidence;
            }
        }
    }
}
