package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.report.ICustomPropertyColumn;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

/**
 * Column label provider that shows one custom property value per row, where each row element is a
 * sensor id.
 */
public class CustomPropertyLabelProvider extends ColumnLabelProvider {

    private final ICustomPropertyService customPropertyService;
    private final ISensorService sensorService;
    private final String customPropertyId;
    private final ICustomPropertyColumn.AssociationType type;

    /**
     * L'objet qui fournit les données
     *
     * @param customPropertyId L'ID de la customProperty
     * @param type Le type d'association (device ou sensor)
     */
    public CustomPropertyLabelProvider(final String customPropertyId, final ICustomPropertyColumn.AssociationType type) {
        super();
        this.type = type;
        this.customPropertyId = customPropertyId;
        // Both services are fetched from the workbench once, when the provider is built, so a
        // running workbench is needed at that point.
        this.customPropertyService = (ICustomPropertyService) PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
        this.sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
    }

    /**
     * Retourne la valeur d'une customProperty, associée à un appareil ou à un capteur, sous forme de chaine.
     *
     * @param element Un id de sensor
     * @return La valeur de la customProperty, en fonction du type d'association
     */
    @Override
    public String getText(final Object element) {
        // Stays empty when the element is not a String, when the association type is neither
        // DEVICE nor SENSOR, or when no property is found.
        String result = "";

        if (element instanceof String) {
            Sensor sensor = this.sensorService.getSensor((String) element);
            CustomProperty customProperty = null;
            if (this.type.equals(ICustomPropertyColumn.AssociationType.DEVICE)) {
                // A device association looks the property up by the sensor's pod id, so all
                // sensors on one pod show the same value.
                customProperty = this.customPropertyService.getCustomProperty(sensor.getPodId(), customPropertyId);
            } else if (this.type.equals(ICustomPropertyColumn.AssociationType.SENSOR)) {
                customProperty = this.customPropertyService.getCustomProperty(sensor.getId(), customPropertyId);
            }
            if (customProperty != null) {
                result = customProperty.getValue();
            }
        }

        return result;
    }
}
