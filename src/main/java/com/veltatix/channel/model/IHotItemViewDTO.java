/*
 * Adds a publish date and an ActivityDTO to the channel item contract.
 */
package com.veltatix.channel.model;

import com.veltatix.detail.dto.ActivityDTO;

public interface IHotItemViewDTO extends IChannelItemViewDTO {
    String getPublish_date();
    ActivityDTO getActivityDto();
}
