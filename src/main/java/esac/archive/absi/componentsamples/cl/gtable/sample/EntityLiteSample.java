/*
 * Defines four sample attribute descriptors, each with a key, a label and a literal type (long,
 * date, double, double) and a column width of 4. The static list holds them in display order for
 * building a column model.
 */
package esac.archive.absi.componentsamples.cl.gtable.sample;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.ArrayList;
import java.util.List;

public class EntityLiteSample extends EntityLite {
	/**
	 * The width of 4 is later turned into a 4em column by the table view.
	 */
	public static final AttributeLite ID_ATTRIBUTE = new AttributeLite("SAMPLE_ENTITY__ID", "Identifier", AttributeLite.LiteralType.LONG).setColumnWidth(4);

	public static final AttributeLite START_TIME_ATTRIBUTE = 
			new AttributeLite("SAMPLE_ENTITY__START_TIME", "Start Time", AttributeLite.LiteralType.DATE)
				.setColumnWidth(4);
	
	public static final AttributeLite ABUNDANCE_RATIO_ATTRIBUTE = 
			new AttributeLite("SAMPLE_ENTITY__ABUNDANCE_RATIO", "Abundance Ratio", AttributeLite.LiteralType.DOUBLE)
				.setColumnWidth(4);

	/**
	 * Carries units of km/s and a separate column name in addition to its label.
	 */
	public static final AttributeLite ALPHA_VELOCITY_ATTRIBUTE = 
			new AttributeLite("SAMPLE_ENTITY__ALPHA_VELOCITY", "Velocity", AttributeLite.LiteralType.DOUBLE)
				.setUnits("km/s").setColumnName("Alpha Velocity")
				.setColumnWidth(4);
	
	public static final List<AttributeLite> attributes;

	static {
		// init the attributes list:
		attributes = new ArrayList<AttributeLite>();

		// The order of these additions is the column order in any table built from this list.
		attributes.add(ID_ATTRIBUTE);
		attributes.add(START_TIME_ATTRIBUTE);
		attributes.add(ABUNDANCE_RATIO_ATTRIBUTE);
		attributes.add(ALPHA_VELOCITY_ATTRIBUTE);
	}
	
	/**
	 * Hide the constructor.
	 */
	protected EntityLiteSample() {
	}		
}
