/*
 * Response wrapper holding a list of topics, each with a numeric id and a name.
 */
package com.galsato.forum.entity.pai;

import com.galsato.forum.entity.BaseResultEntity;
import java.util.List;

public class TopicEntity extends BaseResultEntity {
    /**
     * May be null when the response carries no list, which is different from an empty list.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Two topics count as the same when their names match, so hash-based collections of them
     * remove topics with repeated names.
     */
    public static class DataEntity {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            // Only the name is compared, and id is ignored, so topics 3 and 7 both named "x" are
            // equal. String.valueOf turns a null name into the text "null", which makes two null
            // names equal, and also makes a null name equal a name spelled "null".
            return o instanceof DataEntity && String.valueOf(name).equals(String.valueOf(((DataEntity) o).name));
        }

        @Override
        public int hashCode() {
            // Uses the same String.valueOf(name) form as equals, so any two equal topics always
            // share a hash code.
            return String.valueOf(name).hashCode();
        }
    }
}
