/*
 * Defines a flat set of named long constants and nothing else: there are no methods, no mutable
 * state and no lookup from a value back to its name. Callers read them as static fields. Each is a
 * static final primitive set from a literal, so javac copies the value into every class that uses
 * it. Changing a value here therefore has no effect on compiled callers until they are recompiled
 * too.
 */
package com.hp.itsm.common.rep;

/**
 * Being final, the class cannot be subclassed. With no declared constructor, Java still gives it a
 * public no-argument one, so instances can be created, but they hold nothing.
 */
public final class ITSMMsgEnum
{
    /**
     * The values in this first run fit in an int, yet they are declared long like the rest.
     * Because the type is long, callers cannot use these constants as switch case labels and must
     * compare them with == instead.
     */
    public static final long msMaxNrOfInstallationsReached = 152722L;
    public static final long msRelationNotUnique = 78512L;
    public static final long msMemberNotUnique = 151900L;
    public static final long msNrOfInstGreaterThanMaxInst = 150657L;
    public static final long msUniqueCiNotAllowed = 150679L;
    public static final long msUsedInRelation = 76180L;
    public static final long msEnterRelationTo = 368056L;
    /**
     * This literal is above Integer.MAX_VALUE (2147483647), so the L suffix is required here;
     * without it the line does not compile.
     */
    public static final long msMultipleSLAsNotAllowed = 281484575506759L;
    /**
     * This value is not derived from msMultipleSLAsNotAllowed; the two constants hold unrelated
     * numbers and must be matched separately.
     */
    public static final long msMultipleSLAsNotAllowedII = 281485153402886L;
    public static final long msInvalidServiceRelation = 281484575506767L;
    public static final long msOrgAlreadyInService = 281478273171708L;
    public static final long msPersonAlreadyInService = 281478272581883L;
    public static final long msPersonOfOrgInService = 281478273171712L;
    public static final long msServiceReverseRelated = 281484578980187L;
    public static final long msServiceRelationStructureViolation = 281484575506769L;
    public static final long msServiceRelationWithItself = 281484381126983L;
    public static final long msServiceAlreadyRelated = 281484575506771L;
    public static final long msUnspecifiedService = 281484575506765L;
    public static final long msUnknownRelatedService = 281484575506761L;
    public static final long msUnknownRelatingService = 281484575506763L;
    public static final long msUnknownServiceType = 281484575506757L;
    public static final long msInvalidServiceHierarchyRelation = 281484581011799L;
    public static final long msServiceHierarchyViolation = 281484581011794L;
    public static final long msServiceHierarchyNotAllowed = 281484581011796L;
    public static final long msCIChangedWhileServiceConstant = 281484874481666L;
    public static final long msDurationTooLong = 281484092964873L;
    public static final long msAddServiceBeforeReceiver = 281478272647420L;
    public static final long msRemoveReceiversFirst = 281478275793146L;
    public static final long msOrgStructureInService = 281478273171706L;
    public static final long msOrgOfStructureInService = 281478273171710L;
    public static final long msPersonNotInWorkgroup = 281484356681733L;
    public static final long msPersonNotInOrganization = 281478350569475L;
    public static final long msNoChecklistSelected = 281483958944492L;
    /**
     * 2624979026 is above the int range, so it needs long as well. Cast to int, it would wrap to
     * 2624979026 - 4294967296 = -1669988270.
     */
    public static final long msPreValidationGenerateCiFailed = 2624979026L;

    //---start ChangeManagement---
    public static final long msPredeccesorStartsBeforeEndSuccessor = 281479731872904L;
    /**
     * The start and end marker comments around this block group constants only for the reader.
     * They create no scope, so names here share the class namespace with every other constant.
     */
    public static final long msLoopDetectedInChange = 281479231897602L;
    public static final long msZeroImpactNotFound = 281484087590919L;
    public static final long msCiComponentsLoopNotAllowed = 281484638420997L;
    public static final long msCiWizardSearchcodeExists = 281485244694560L;
    public static final long msCiWizardSearchcodeExistsFid = 281481417129985L;
    public static final long msCiWizardSearchcodeExistsSequenced = 281481417129988L;
    public static final long msCIGeneratedSearchCodeToLong = 281484755468639L;
    public static final long msChangeStillSuccessor = 281478707150850L;
    public static final long msPredecessorForCurrentChange = 281479989690369L;
    public static final long msNotWithinChangeAndWorkorderTime = 281479239893113L;
    public static final long msNotWithinWoTime = 281479239893111L;
    public static final long msNotWithinChangeTime = 281479247101961L;
    public static final long msChangesNotWithinTime = 281479293829128L;
    public static final long msWorkordersNotWithinChangeTime = 281479293829129L;
    //---end ChangeManagement---

    public static final long msmsSLARelateService = 281476948426829L;

    public static final long msServiceLevelWeightNotUnique = 281478296830029L;
    public static final long msServiceLevelDefaultSetBlocked = 633318782009837L;

    public static final long msCMDBUpdateSuccesFully = 281484379423212L;
    public static final long msUpdCMDBStatusReached = 281484378767543L;
    public static final long msItemHasOpenWorkorders = 281478904283235L;
    public static final long msCIAlreadyListedInWorkorder = 281484238061870L;
    /**
     * 2654142470 also exceeds the int range, so narrowing it to int would change its value.
     */
    public static final long msOverlapOfSupportHours = 2654142470L;
    public static final long msDeletePrimaryTelNrNotAllowed = 281479329808407L;

    public static final long msCIOutOffDigits = 281484735217668L;

    /**
     * msLoopDetectedInProject ends in 601 and msLoopDetectedInChange in 602, differing by one.
     * msNotWithinProjectTime and msNotWithinChangeTime differ by one in the same way. A check for
     * either must use the exact constant.
     */
    public static final long msLoopDetectedInProject = 281479231897601L;
    public static final long msNotWithinProjectAndWorkorderTime = 281479216103540L;
    public static final long msNotWithinProjectTime = 281479247101960L;
    public static final long msNotWithinWorkorderTime = 281479216103542L;
    public static final long msPlannedStartDateProjectTooLate = 281485175750745L;
    public static final long msPlannedFinishDateProjectTooEarly = 281485175750747L;

    public static final long msPredecessorForCurrentProject = 281478703939589L;
    public static final long msWOPlanDateNotFilled = 281479345274884L;
    public static final long msChangePlanDateNotFilled = 281479345274883L;
    public static final long msWorkorderStillSuccessor = 281479989690373L;

    public static final long msWorkorderHasOpenPredecessors = 281479927169637L;
    public static final long msPlanningPeriodLong = 281481280946205L;
    public static final long msArchivingTakesTime = 281479382434278L;
    public static final long msDefaultServiceLevel = 281478527647833L;
    /**
     * The two values here differ by 2 (3550347270 and 3550347268), and both are above the int
     * range.
     */
    public static final long msNonUniqueNotAllowedUniqueChilds = 3550347270L;
    public static final long msUniqueNotAllowedUniqueParents = 3550347268L;

    public static final long msWorkorderHasPreOrSuccessors = 281480115650703L;
    public static final long msSSPError = 281480130002963L;
    public static final long msSPErrorMessageStandard = 281483289166078L;
    /**
     * The numbered constants in this series hold consecutive values, ending in 124, 125 and 126.
     */
    public static final long msSSPNewInfoAdded1 = 281480153006124L;
    public static final long msSSPNewInfoAdded2 = 281480153006125L;
    public static final long msSSPNewInfoAdded3 = 281480153006126L;
    public static final long msSSPLogoffSucceeded = 281480153006142L;
    public static final long msSSPThankYou = 281480153006143L;
    public static final long msSSPLogoffUser = 281480130002975L;
    public static final long msSSPLogonAgain = 281480157855746L;
    public static final long msSSPCheckServer = 281480159756290L;
    public static final long msSSPPasswordChanged = 281480130002987L;
    public static final long msSSPPasswordChangedFor = 281480130002981L;
    public static final long msSSPPasswordChangeSucceeded1 = 281480153006145L;
    public static final long msSSPPasswordChangeSucceeded2 = 281480153006146L;
    public static final long msSSPPasswordChangeFailedHeader = 281480154382337L;
    public static final long msSSPPasswordChangeFailed1 = 281480154382338L;
    public static final long msSSPPasswordChangeFailed2 = 281480154382339L;
    public static final long msSSPPasswordChangeSpace = 281480155693057L;
    /**
     * The compiler does not check that values in this class are distinct, so any new constant must
     * be compared by hand against the existing numbers.
     */
    public static final long msSSPWelcome = 281480097038337L;
    public static final long msSSPYourRequestNumberIs = 281480097038342L;
    public static final long msSSPMenuDescription = 281480130002951L;
    public static final long msSSPSubmit = 281480130002957L;
    public static final long msSSPRequestNumber = 281480130002969L;
    /**
     * Unlike the NewInfoAdded series, this series steps by 6: it ends in 106, 112 and 118, so its
     * members are not adjacent numbers.
     */
    public static final long msSSPRequestAccepted1 = 281480153006106L;
    public static final long msSSPRequestAccepted2 = 281480153006112L;
    public static final long msSSPRequestAccepted3 = 281480153006118L;
    /**
     * This series also steps by 6 (ending in 082, 088 and 094), so adding 1 to one member does not
     * give the next.
     */
    public static final long msSSPLogonSucceeded1 = 281480153006082L;
    public static final long msSSPLogonSucceeded2 = 281480153006088L;
    public static final long msSSPLogonSucceeded3 = 281480153006094L;
    public static final long msSSPLogoffWindow = 281480150843393L;
    public static final long msSSPSessionTimeOut = 281480157855745L;
    /**
     * Messages 1 to 5 are consecutive, ending in 080 through 084, just above
     * msSPErrorMessageStandard at 078. msSPErrorMessage6 falls far outside that run, so each must
     * be referenced by name rather than by an offset from msSPErrorMessage1.
     */
    public static final long msSPErrorMessage1 = 281483289166080L;
    public static final long msSPErrorMessage2 = 281483289166081L;
    public static final long msSPErrorMessage3 = 281483289166082L;
    public static final long msSPErrorMessage4 = 281483289166083L;
    public static final long msSPErrorMessage5 = 281483289166084L;
    public static final long msSPErrorMessage6 = 281478298402894L;
    /**
     * The two recurrence constants below end in 306 and 308 and sit apart from
     * msReqFieldsForCalculation.
     */
    public static final long msReqFieldsForCalculation = 281481383182338L;
    public static final long msMandatoryFieldWeeklyRecurrence = 281484108169306L;
    public static final long msMandatoryFieldYearlyRecurrence = 281484108169308L;

    /**
     * These three mail constants are consecutive, ending in 074, 075 and 076, so they sit just
     * below msSPErrorMessageStandard.
     */
    public static final long msMailNewSPEndUserAccount = 281483289166074L;
    public static final long msMailSPEndUserData = 281483289166075L;
    public static final long msMailSPEngineerData = 281483289166076L;
    /**
     * As with every constant here, the value is inlined into callers at compile time. Editing it
     * requires a rebuild of all referencing classes, or they will keep comparing against the old
     * number.
     */
    public static final long msUnableToReplan = 281479916093580L;
    public static final long msReplanningRequired = 281479441023489L;


}
