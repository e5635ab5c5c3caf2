package BrivoZo;

public class CloneableRecord extends AbstractModel {
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a plain CloneableRecord without super.clone, so subclass fields are not carried
        // over. Data passes through StringUtils.copy. Every other value is set as its getter returns
        // it.
        CloneableRecord copy = new CloneableRecord();
        copy.setName(this.getName());
        copy.setType(this.getType());
        copy.setSource(this.getSource());
        copy.setTarget(this.getTarget());
        copy.setSize(this.getSize());
        copy.setStatus(this.getStatus());
        copy.setOwner(this.getOwner());
        copy.setCreated(this.getCreated());
        copy.setData(StringUtils.copy(this.getData()));
        copy.setVersion(this.getVersion());
        copy.setModified(this.getModified());
        copy.setEncoding(this.getEncoding());
        copy.setOptions(this.getOptions());
        copy.setPath(this.getPath());
        copy.setValue(this.getValue());
        copy.setFlags(this.getFlags());
        copy.setIndex(this.getIndex());
        return copy;
    }
}
