/*
 * Reads and writes CacheGroup XML files with JAXB. loadCacheGroup turns a file into a group and
 * returns null when the file is null, missing or fails to parse, logging the parse failure.
 * saveDynamicConfig writes a group as formatted gb2312 XML, logs any error and closes the stream
 * it opened.
 */
package nc.bs.cache.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import nc.bs.logging.Logger;

public class ConfigUtils {
	/**
	 * 从文件中加载CacheGroup
	 * @param xmlfile
	 * @return
	 */
	public static CacheGroup loadCacheGroup(File xmlfile){
		CacheGroup group = null;
		if(xmlfile==null || !xmlfile.exists())
			return group;
		try {
			// 由于JAXBContext创建是非常昂贵的操作，因此在生产环境中，应缓存创建的 JAXBContext 以进行重用
			// 创建JAXBContext并指定要绑定的包
			JAXBContext jc = JAXBContext.newInstance(VOCacheConfigLoader.class.getPackage().getName(),
					VOCacheConfigLoader.class.getClassLoader());
			// 创建Unmarshaller对象，它用于将xml内容映射为java JavaBean
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			// The cast expects the file's root element to be cacheGroup; another root or any XML
			// error ends in the catch with group still null.
			group = (CacheGroup) unmarshaller.unmarshal(xmlfile);
		} catch (Exception e) {
			Logger.error("exception caught while loading cacheGroup:" + xmlfile.getAbsolutePath(), e);
		} 
		return group;
	}
	
	/**
	 * 将缓存组保存到文件
	 */
	public static void saveDynamicConfig(CacheGroup group,File xmlfile) {
		Logger.debug("saving solutions.xml..");
		if(xmlfile==null)
			return;
		FileOutputStream os = null;
		try {
			// 创建JAXBContext并指定要绑定的包
			JAXBContext jc = JAXBContext.newInstance(
					"nc.bs.cache.config");
			// 创建一个用于产生xml的Marshaller对象
			Marshaller marshaller = jc.createMarshaller();

			// 指定JAXB将模式编组为XML使用的文本编码
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "gb2312");
			// 设置输出格式
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			// The file is opened only after the marshaller is set up, so a JAXB setup failure
			// never creates or truncates it.
			os = new FileOutputStream(xmlfile);
			// 将根JAXB元素 (group) 的内容作为XML数据进行编组，并将该数据写入输出流 (os)
			marshaller.marshal(group, os);
		} catch (Exception e) {
			Logger.error("exception caught while saving cacheGroup", e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
