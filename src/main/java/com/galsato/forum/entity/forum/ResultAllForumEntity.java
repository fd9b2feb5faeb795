/*
 * A result object carrying a two-level forum tree: data holds a list of forum groups, each group
 * has a name and a list of subforums, and each subforum carries an id, a favor flag, a name, a
 * description and a logo. Readers walk data, then forums, then each group's subforum list. Nothing
 * here initializes these levels, so any of them can be null when the matching setter never ran.
 */
package com.galsato.forum.entity.forum;

import com.galsato.forum.entity.BaseResultEntity;
import java.util.List;

public class ResultAllForumEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private List<ForumsEntity> forums;

        public List<ForumsEntity> getForums() {
            return forums;
        }

        public void setForums(List<ForumsEntity> forums) {
            this.forums = forums;
        }

        public static class ForumsEntity {
            private String name;
            private List<SubforumEntity> subforum;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<SubforumEntity> getSubforum() {
                return subforum;
            }

            public void setSubforum(List<SubforumEntity> subforum) {
                this.subforum = subforum;
            }

            public static class SubforumEntity {
                /**
                 * fid is kept as a String rather than a number, so comparing it with numeric ids
                 * needs an explicit conversion.
                 */
                private String fid;
                /**
                 * isfavor is a primitive int that defaults to 0, so an unset value reads the same
                 * as an explicit 0.
                 */
                private int isfavor;
                private String name;
                private String desc;
                private String logo;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getLogo() {
                    return logo;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }

                public String getFid() {
                    return fid;
                }

                public void setFid(String fid) {
                    this.fid = fid;
                }

                public int getIsfavor() {
                    return isfavor;
                }

                public void setIsfavor(int isfavor) {
                    this.isfavor = isfavor;
                }
            }
        }
    }
}
