/*
 * Shared helper that turns visual-profile change events into VisualProfileJson and hands each
 * result, with an action, to a caller-supplied BiConsumer, so the sending step is the caller's
 * choice. Text-profile changes keep the event's own action. Text-source and light-profile changes
 * are mapped to the text profile that uses them and always reported as UPDATED. Property-category
 * changes count only when UPDATED. Events whose properties do not parse are ignored.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.api.json.visualprofile.VisualProfileJson;
import com.dortedex.aam.admin.db.model.sub.AamLightProfile;
import com.dortedex.aam.admin.db.model.sub.AamPropCategory;
import com.dortedex.aam.admin.db.model.sub.AamTextProfile;
import com.dortedex.aam.admin.db.model.sub.AamTextSource;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.orm.dao.AamTextProfileDao;
import com.dortedex.aam.admin.service.VisualProfileService;
import com.dortedex.aam.admin.util.NotificationUtil;

import java.util.Optional;
import java.util.function.BiConsumer;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class VisualProfileBaseProducer {

    private final VisualProfileService visualProfileService;
    private final AamTextProfileDao aamTextProfileDao;

    public VisualProfileBaseProducer(VisualProfileService visualProfileService, AamTextProfileDao aamTextProfileDao) {
        this.visualProfileService = visualProfileService;
        this.aamTextProfileDao = aamTextProfileDao;
    }

    /**
     * Package-private, unlike the other handlers, so only classes in this package can call it.
     */
    void processAamTextProfile(BaseEvent apiEvent, BiConsumer<VisualProfileJson, WsActionType> consumer) {
        AamTextProfile aamTextProfile = NotificationUtil.parseProperties(apiEvent, AamTextProfile.class);
        if (aamTextProfile != null) {
            notifyTextProfile(aamTextProfile.getId(), apiEvent.getAction(), consumer);
        }
    }

    protected void processAamTextSource(BaseEvent apiEvent, BiConsumer<VisualProfileJson, WsActionType> consumer) {
        AamTextSource aamTextSource = NotificationUtil.parseProperties(apiEvent, AamTextSource.class);
        if (aamTextSource != null) {
            Optional<AamTextProfile> aamTextProfileOpt = aamTextProfileDao.findBySourceId(aamTextSource.getId());
            // A source not used by any text profile produces nothing. A found profile is reported
            // as UPDATED whatever the source event's action was.
            aamTextProfileOpt.ifPresent(aamTextProfile -> notifyTextProfile(aamTextProfile.getId(), WsActionType.UPDATED, consumer));
        }
    }

    protected void processAamLightProfile(BaseEvent apiEvent, BiConsumer<VisualProfileJson, WsActionType> consumer) {
        AamLightProfile aamLightProfile = NotificationUtil.parseProperties(apiEvent, AamLightProfile.class);
        if (aamLightProfile != null) {
            // Same mapping as for text sources, keyed by the light profile's id.
            Optional<AamTextProfile> aamTextProfileOpt = aamTextProfileDao.findByLightProfileId(aamLightProfile.getId());
            aamTextProfileOpt.ifPresent(aamTextProfile -> notifyTextProfile(aamTextProfile.getId(), WsActionType.UPDATED, consumer));
        }
    }

    protected void processAamPropCategory(BaseEvent apiEvent, BiConsumer<VisualProfileJson, WsActionType> consumer) {
        AamPropCategory aamPropCategory = NotificationUtil.parseProperties(apiEvent,AamPropCategory.class);
        if (aamPropCategory != null && apiEvent.getAction().equals(WsActionType.UPDATED)) {
            // The category row carries its text profile's id, and that profile is reloaded and
            // sent as UPDATED.
            notifyTextProfile(aamPropCategory.getTextprofileid(), WsActionType.UPDATED, consumer);
        }
    }

    private void notifyTextProfile(Long id, WsActionType action, BiConsumer<VisualProfileJson, WsActionType> consumer) {
        VisualProfileJson data = new VisualProfileJson();
        // For REMOVED only the id is set, because the profile can no longer be loaded; otherwise
        // the empty object is replaced by the service's result.
        if (action.equals(WsActionType.REMOVED)) {
            data.setId(id);
        }else {
            data = visualProfileService.getVisualProfile(id);
        }
        consumer.accept(data, action);
    }
}
