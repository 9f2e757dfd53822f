/*
 * Defines the HR service signs, with one static nested class per service and each constant named
 * after the method its string ends with. Many signs chain setProperties with a Set.of of field
 * names, and one service can mix signs with and without names, as SvrStaffAchievements does. All
 * constants are static final, so they are created once, when their nested class is first touched.
 * Any failure while building them surfaces as an ExceptionInInitializerError at that first use.
 */
package site.obvoro.common.sign;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

public class HRServiceConfig {

    public static class SvrStaffAchievements {
        public static final ServiceSign append = new ServiceSign("SvrStaffAchievements.append");
        public static final ServiceSign delete = new ServiceSign("SvrStaffAchievements.delete");
        /**
         * Only download and updateInfluence carry property names in this group, while the rest use
         * the bare constructor.
         */
        public static final ServiceSign download = new ServiceSign("SvrStaffAchievements.download").setProperties(Set.of("uid_"));
        public static final ServiceSign modify = new ServiceSign("SvrStaffAchievements.modify");
        public static final ServiceSign search = new ServiceSign("SvrStaffAchievements.search");
        public static final ServiceSign searchStatistics = new ServiceSign("SvrStaffAchievements.searchStatistics");
        /**
         * The extra parentheses around the constructor change nothing. setProperties is called on
         * the new sign either way, and its return value is what gets stored.
         */
        public static final ServiceSign updateInfluence = (new ServiceSign("SvrStaffAchievements.updateInfluence")).setProperties(Set.of("date_"));
    }

    public static class SvrStaffAcmtsPanel {
        public static final ServiceSign getAchRanking = new ServiceSign("SvrStaffAcmtsPanel.getAchRanking");
        /**
         * This sign takes two names, date_from_ and date_to_. Set.of keeps no order, so the order
         * written here has no effect.
         */
        public static final ServiceSign getTotal = (new ServiceSign("SvrStaffAcmtsPanel.getTotal")).setProperties(Set.of("date_from_", "date_to_"));
        public static final ServiceSign getWeekAch = new ServiceSign("SvrStaffAcmtsPanel.getWeekAch");
    }


    /**
     * This group holds ten count-style signs, none with properties.
     */
    public static class SvrHrMc {
        public static final ServiceSign getStaffCount = new ServiceSign("SvrHrMc.getStaffCount");
        public static final ServiceSign workStaffCount = new ServiceSign("SvrHrMc.workStaffCount");
        public static final ServiceSign leaveStaffCount = new ServiceSign("SvrHrMc.leaveStaffCount");
        public static final ServiceSign yearJoinStaff = new ServiceSign("SvrHrMc.yearJoinStaff");
        public static final ServiceSign monthJoinStaff = new ServiceSign("SvrHrMc.monthJoinStaff");
        public static final ServiceSign monthBirthdayStars = new ServiceSign("SvrHrMc.monthBirthdayStars");
        public static final ServiceSign educationalCount = new ServiceSign("SvrHrMc.educationalCount");
        public static final ServiceSign ageDistributionCount = new ServiceSign("SvrHrMc.ageDistributionCount");
        public static final ServiceSign genderDistributionCount = new ServiceSign("SvrHrMc.genderDistributionCount");
        public static final ServiceSign nationDistributionCount = new ServiceSign("SvrHrMc.nationDistributionCount");
    }

    public static class SvrExamSubject {
        public static final ServiceSign append = new ServiceSign("SvrExamSubject.append");
        /**
         * delete, download and modify each name code_, while append and search carry no names.
         */
        public static final ServiceSign delete = new ServiceSign("SvrExamSubject.delete").setProperties(Set.of("code_"));
        public static final ServiceSign download = new ServiceSign("SvrExamSubject.download").setProperties(Set.of("code_"));
        public static final ServiceSign modify = new ServiceSign("SvrExamSubject.modify").setProperties(Set.of("code_"));
        public static final ServiceSign search = new ServiceSign("SvrExamSubject.search");
    }

    public static class SvrExamTopic {
        /**
         * Every sign in this group names subject_code_. delete, download and modify add
         * topic_code_, and modify also adds title_. append adds type_ and title_ instead of a
         * topic code.
         */
        public static final ServiceSign append = new ServiceSign("SvrExamTopic.append").setProperties(Set.of("type_", "title_", "subject_code_"));
        public static final ServiceSign delete = new ServiceSign("SvrExamTopic.delete").setProperties(Set.of("topic_code_", "subject_code_"));
        public static final ServiceSign download = new ServiceSign("SvrExamTopic.download").setProperties(Set.of("topic_code_", "subject_code_"));
        public static final ServiceSign modify = new ServiceSign("SvrExamTopic.modify").setProperties(Set.of("topic_code_", "subject_code_", "title_"));
        public static final ServiceSign search = new ServiceSign("SvrExamTopic.search").setProperties(Set.of("subject_code_"));
    }

    public static class SvrExamPaperHead {
        /**
         * Every sign but append names paper_code_. append takes name_ and limit_time_ instead,
         * since it has no paper code to pass.
         */
        public static final ServiceSign append = new ServiceSign("SvrExamPaperHead.append").setProperties(Set.of("name_", "limit_time_"));
        public static final ServiceSign delete = new ServiceSign("SvrExamPaperHead.delete").setProperties(Set.of("paper_code_"));
        public static final ServiceSign download = new ServiceSign("SvrExamPaperHead.download").setProperties(Set.of("paper_code_"));
        public static final ServiceSign modify = new ServiceSign("SvrExamPaperHead.modify").setProperties(Set.of("paper_code_", "name_"));
        public static final ServiceSign search = new ServiceSign("SvrExamPaperHead.search").setProperties(Set.of("paper_code_"));
        public static final ServiceSign buildQrCode = new ServiceSign("SvrExamPaperHead.buildQrCode").setProperties(Set.of("paper_code_"));
    }

    public static class SvrExamPaperBody {
        public static final ServiceSign append = new ServiceSign("SvrExamPaperBody.append").setProperties(Set.of("paper_code_"));
        /**
         * Every sign in this group names paper_code_. delete adds topic_code_ and it_, and
         * download adds only it_.
         */
        public static final ServiceSign delete = new ServiceSign("SvrExamPaperBody.delete").setProperties(Set.of("paper_code_", "topic_code_", "it_"));
        public static final ServiceSign download = new ServiceSign("SvrExamPaperBody.download").setProperties(Set.of("paper_code_", "it_"));
        public static final ServiceSign modify = new ServiceSign("SvrExamPaperBody.modify").setProperties(Set.of("paper_code_"));
        public static final ServiceSign search = new ServiceSign("SvrExamPaperBody.search").setProperties(Set.of("paper_code_"));
        public static final ServiceSign searchBody = new ServiceSign("SvrExamPaperBody.searchBody").setProperties(Set.of("paper_code_"));
    }

    public static class SvrExamUserAnswer {
        /**
         * Set.of rejects duplicates, so listing a name twice, for example paper_code_ twice, would
         * throw IllegalArgumentException and leave SvrExamUserAnswer unusable. search is the only
         * sign here without names.
         */
        public static final ServiceSign append = new ServiceSign("SvrExamUserAnswer.append").setProperties(Set.of("paper_code_", "code_", "name_"));
        public static final ServiceSign delete = new ServiceSign("SvrExamUserAnswer.delete").setProperties(Set.of("paper_code_", "code_"));
        public static final ServiceSign download = new ServiceSign("SvrExamUserAnswer.download").setProperties(Set.of("paper_code_", "code_"));
        public static final ServiceSign downloadPaper = new ServiceSign("SvrExamUserAnswer.downloadPaper").setProperties(Set.of("paper_code_", "code_"));
        public static final ServiceSign modify = new ServiceSign("SvrExamUserAnswer.modify").setProperties(Set.of("paper_code_", "code_"));
        public static final ServiceSign modifyScore = new ServiceSign("SvrExamUserAnswer.modifyScore").setProperties(Set.of("paper_code_", "code_"));
        public static final ServiceSign search = new ServiceSign("SvrExamUserAnswer.search");
        public static final ServiceSign searchUser = new ServiceSign("SvrExamUserAnswer.searchUser").setProperties(Set.of("paper_code_", "code_"));
    }

    /**
     * Neither sign in this group carries property names, although SvrExamUserAnswer.modifyScore
     * does. The two modifyScore constants are separate signs with different strings.
     */
    public static class SvrExamPaperReview {
        public static final ServiceSign loadAnswer = new ServiceSign("SvrExamPaperReview.loadAnswer");
        public static final ServiceSign modifyScore = new ServiceSign("SvrExamPaperReview.modifyScore");
    }
}
